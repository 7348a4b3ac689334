package pl.renlania.data.maps

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pl.renlania.MainActivity

/**
 * Foreground service pokazujacy w centrum powiadomien postep pobierania map
 * offline, z predkoscia i ETA. Stan pobieran czyta z [OfflineMaps.states].
 * Gdy nic juz sie nie pobiera - zdejmuje pasek postepu, ogłasza gotowe mapy
 * i zatrzymuje sie.
 */
class OfflineMapsService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var loop: Job? = null
    /** Pobierania widziane w tej sesji - do wyliczenia ogloszenia o sukcesie. */
    private val seen = mutableSetOf<String>()

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        ensureChannel()

        // Akcje z przyciskow powiadomienia.
        when (intent?.action) {
            ACTION_PAUSE_ALL -> OfflineMaps.pauseAll()
            ACTION_CANCEL_ALL -> OfflineMaps.cancelAll()
        }

        // Wejscie we foreground przed startem petli.
        if (runCatching {
                // On Q and later the data-sync type is passed; below Q the type argument is 0.
                ServiceCompat.startForeground(
                    this, NOTIFICATION_ID, progressNotification(),
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC else 0,
                )
            }.isFailure
        ) {
            // System odmowil startu foreground - zatrzymaj usluge.
            stopSelf()
            // Returning here skips the loop, so a failed foreground start never leaves a
            // background loop polling.
            return START_NOT_STICKY
        }

        // Only one polling loop per service instance; repeated start commands (including the pause
        // and cancel buttons) just re-enter foreground and leave the running loop alone.
        if (loop == null) {
            loop = scope.launch {
                while (true) {
                    val active = OfflineMaps.states.value
                        .filterValues { it is OfflineMaps.State.Downloading }
                    // Ids accumulate across the whole loop, so a download that finished between
                    // ticks still counts toward the success notice in finish().
                    seen.addAll(active.keys)
                    if (active.isEmpty()) {
                        // Krotka karencja przed zakonczeniem, gdyby zaraz ruszylo
                        // kolejne pobieranie.
                        delay(2000)
                        // Re-check after the grace delay so a download queued during the two
                        // seconds keeps the service alive instead of ending it.
                        if (OfflineMaps.states.value.values.none { it is OfflineMaps.State.Downloading }) break
                    } else {
                        notifyIfAllowed(
                            NotificationManagerCompat.from(this@OfflineMapsService),
                            NOTIFICATION_ID, progressNotification(),
                        )
                    }
                    // Odswiezanie co sekunde.
                    delay(1000)
                }
                finish()
            }
        }
        return START_NOT_STICKY
    }

    /**
     * Koniec pracy: zdejmij pasek postepu, a gdy cos sie tym razem pobralo -
     * ogloszenie sukcesu (ono ma zostac po zamknieciu appki).
     */
    private fun finish() {
        // Cleared first so that if the service gets another start command afterwards,
        // onStartCommand launches a fresh loop rather than seeing a stale job.
        loop = null
        // Only downloads seen while active and now in the Done state are announced; paused or
        // cancelled ones are left out.
        val done = seen.filter { OfflineMaps.states.value[it] is OfflineMaps.State.Done }
        // Usun wlasne powiadomienie paska postepu niezaleznie od prob dorysowania
        // ogloszenia "gotowa" ponizej.
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        if (done.isNotEmpty()) {
            val names = done.map { OfflineMaps.names[it] ?: it }
            val text = if (names.size == 1) "Mapa offline gotowa" else "Mapy offline gotowe (${names.size})"
            val n = base()
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(text)
                .setContentText(names.joinToString(", ") + " - działa bez zasięgu.")
                .setAutoCancel(true)
                .build()
            notifyIfAllowed(NotificationManagerCompat.from(this), DONE_NOTIFICATION_ID, n)
        }
        stopSelf()
    }

    /**
     * Also called for the data-sync type's time limit; stopping here ends the service, and
     * onDestroy then cancels the loop.
     */
    override fun onTimeout(startId: Int, fgsType: Int) {
        // Przekroczony limit czasu foreground service - zatrzymaj usluge
        // zamiast crashowac aplikacje.
        stopSelf()
    }

    override fun onDestroy() {
        // Cancels the polling loop; finish() is then never reached, so no success notice is posted
        // on this path.
        scope.cancel()
        super.onDestroy()
    }

    // ── Powiadomienia ────────────────────────────────────────────────────────

    private fun progressNotification(): Notification {
        val active = OfflineMaps.states.value.mapNotNull { (id, s) ->
            (s as? OfflineMaps.State.Downloading)?.let { id to it }
        }
        val title = when (active.size) {
            0 -> "Przygotowuję pobieranie mapy…"
            1 -> "Pobieranie mapy: ${OfflineMaps.names[active[0].first].orEmpty()}"
            else -> "Pobieranie map offline (${active.size})"
        }
        // Postep to srednia z aktywnych pobieran; predkosc jest sumowana,
        // a ETA to najdluzszy z pozostalych czasow.
        val percent = if (active.isEmpty()) 0
        else active.sumOf { it.second.percent } / active.size
        // Null when no download reports a speed yet, so the speed part is omitted rather than
        // shown as zero.
        val speed = active.mapNotNull { it.second.bytesPerSecond }
            .takeIf { it.isNotEmpty() }?.sum()
        // The longest remaining time is shown, because everything is done only when the slowest
        // download is.
        val eta = active.mapNotNull { it.second.etaSeconds }.maxOrNull()
        val etaWord = if (eta != null) "zostało ${OfflineMaps.formatEta(eta)}" else "mierzę prędkość…"
        val parts = buildList {
            add("$percent%")
            speed?.let { add(OfflineMaps.formatSpeed(it)) }
            add(etaWord)
        }
        val body = parts.joinToString(" · ")

        // Request codes 1 and 2 keep the pause and cancel intents distinct, since both target the
        // same service and differ only by action.
        val pause = PendingIntent.getService(
            this, 1,
            Intent(this, OfflineMapsService::class.java).setAction(ACTION_PAUSE_ALL),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val cancel = PendingIntent.getService(
            this, 2,
            Intent(this, OfflineMapsService::class.java).setAction(ACTION_CANCEL_ALL),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        return base()
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(title)
            .setContentText(body)
            // Pasek nieokreslony, dopoki nic sie jeszcze nie pobiera.
            .setProgress(100, percent, active.isEmpty())
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setSilent(true)
            .setCategory(NotificationCompat.CATEGORY_PROGRESS)
            // Powiadomienie foreground service pokazywane od razu.
            .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
            .apply {
                // Pause and cancel buttons are shown only while something is actually downloading.
                if (active.isNotEmpty()) {
                    addAction(0, "Wstrzymaj", pause)
                    addAction(0, "Anuluj", cancel)
                }
            }
            .build()
    }

    private fun base(): NotificationCompat.Builder = NotificationCompat.Builder(this, CHANNEL_ID)
        .setContentIntent(
            PendingIntent.getActivity(
                this, 0,
                Intent(this, MainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            ),
        )

    private fun notifyIfAllowed(manager: NotificationManagerCompat, id: Int, n: Notification) {
        // Posting is skipped when the user has disabled notifications, and a failure of notify
        // itself is ignored.
        if (!manager.areNotificationsEnabled()) return
        runCatching { manager.notify(id, n) }
    }

    private fun ensureChannel() {
        val nm = getSystemService(NotificationManager::class.java) ?: return
        // An existing channel is left as is, so user changes to its settings are kept and the name
        // or importance here apply only at first creation.
        if (nm.getNotificationChannel(CHANNEL_ID) != null) return
        nm.createNotificationChannel(
            NotificationChannel(
                CHANNEL_ID, "Mapy offline", NotificationManager.IMPORTANCE_LOW,
            ).apply { description = "Postęp pobierania map offline" },
        )
    }

    companion object {
        private const val CHANNEL_ID = "offline_maps"
        /**
         * The progress and done notifications use separate ids, so removing the foreground notice
         * does not remove the success announcement.
         */
        private const val NOTIFICATION_ID = 43
        private const val DONE_NOTIFICATION_ID = 44
        private const val ACTION_PAUSE_ALL = "pl.renlania.offline.PAUSE_ALL"
        private const val ACTION_CANCEL_ALL = "pl.renlania.offline.CANCEL_ALL"

        /**
         * Start uslugi; gdyby start foreground sie nie udal (np. zakaz startu z tla),
         * wyjatek jest polykany i wywolujacy go nie dostaje.
         */
        fun start(context: Context) {
            // Any exception from starting the service is dropped, so callers cannot tell whether
            // the service started.
            runCatching {
                ContextCompat.startForegroundService(
                    context, Intent(context, OfflineMapsService::class.java),
                )
            }
        }
    }
}
