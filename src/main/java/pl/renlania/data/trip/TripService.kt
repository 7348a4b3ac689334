package pl.renlania.data.trip

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.IBinder
import android.view.View
import android.widget.RemoteViews

import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import androidx.core.location.LocationListenerCompat
import androidx.core.location.LocationManagerCompat
import androidx.core.location.LocationRequestCompat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map

import pl.renlania.MainActivity
import pl.renlania.R
import pl.renlania.data.atlas.Species
import pl.renlania.data.location.UserLocation
import pl.renlania.ui.components.speciesGlyphBitmap

/**
 * Foreground service that records GPS fixes while a trip is running.
 * Fixes go to [TripStore.onLocation]; trip stats are mirrored into the notification, whose
 * tiles send a one-shot add broadcast to [TripActionReceiver].
 */
class TripService : Service() {

    /**
     * SupervisorJob keeps one failing coroutine from cancelling the other collectors and the dusk
     * loop.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private var locationManager: LocationManager? = null
    private var started = false
    private var currentInterval = 0L
    // Motion tracker: a short "anchor" window decides stillness, so GPS jitter (several
    // metres) can never reset it. Still for STILL_AFTER_MS => stationary => slower polling.
    private var anchor: android.location.Location? = null
    private var anchorSince = 0L
    private var stationary = false

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        TripStore.init(this)
        ensureChannel()
        // startForeground runs first, even when the service is about to stop itself, because a
        // service launched via startForegroundService must enter the foreground promptly. This
        // local `started` shadows the field and only records whether that call succeeded.
        val started = runCatching {
            ServiceCompat.startForeground(
                this,
                NOTIFICATION_ID,
                notification("Wyprawa trwa", "Szukam sygnału GPS…"),
                // Declare the location foreground service type where the platform supports it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
                } else {
                    0
                },
            )
        }.isSuccess
        // Any failed precondition stops the service before listeners or collectors exist, so
        // onDestroy has nothing registered to remove.
        if (
            !started ||
            TripStore.active.value == null ||
            !UserLocation.hasPermission(this)
        ) {
            stopSelf()
            return START_NOT_STICKY
        }
        // Repeated start commands reach this point too. The field makes sure listeners, collectors
        // and the dusk loop are set up only once per service instance.
        if (!this.started) {
            this.started = true
            TripSettings.init(this)
            startUpdates()
            observeTrip()
            observeSaver()
            watchDusk()
        }
        // NOT_STICKY: a killed service is not restarted by the system.
        return START_NOT_STICKY
    }

    /**
     * Resulting polling intervals: moving 3 s, still 10 s, saver moving 8 s, saver still 30 s.
     */
    private fun desiredInterval() = when {
        TripSettings.batterySaver.value && stationary -> SAVER_STILL_MS
        TripSettings.batterySaver.value -> SAVER_MOVING_MS
        stationary -> STILL_MS
        else -> MOVING_MS
    }

    /**
     * Marks whether the user has been still long enough to slow polling down. The anchor is only
     * replaced when the fix is outside a small radius around it (jitter < 15 m never moves it),
     * so standing still — where phones report different spots each tick — keeps stationary=true.
     */
    private fun updateMotion(loc: android.location.Location) {
        val a = anchor
        val now = System.currentTimeMillis()
        // The radius grows with reported inaccuracy, capped at 25 m. For example, accuracy 8 m
        // gives a 23 m threshold, and accuracy 60 m gives 15 + 25 = 40 m. A first fix always
        // counts as moved.
        val moved = a == null || loc.distanceTo(a) > STILL_RADIUS_M + minOf(loc.accuracy, 25f)
        if (moved) {
            anchor = loc
            anchorSince = now
            if (stationary) { stationary = false; applyInterval() }
        } else if (!stationary && now - anchorSince > STILL_AFTER_MS) {
            stationary = true
            applyInterval()
        }
    }

    /** Re-apply the update interval whenever battery-saver is toggled. */
    private fun observeSaver() {
        scope.launch { TripSettings.batterySaver.collect { applyInterval() } }
    }

    /**
     * Once a minute, checks for a dusk alert using the active trip and the last fix.
     */
    private fun watchDusk() {
        scope.launch {
            while (true) {
                val trip = TripStore.active.value
                val fix = TripStore.lastFix.value
                if (trip != null && fix != null) {
                    // A failing check is swallowed so the once-a-minute loop keeps running.
                    runCatching { DuskAlert.check(this@TripService, trip, fix.latitude, fix.longitude) }
                }
                delay(DUSK_CHECK_MS)
            }
        }
    }

    /** Re-register listeners at the new interval (only removes/re-adds when it changed). */
    private fun applyInterval() {
        // A null manager means startUpdates has not run yet. observeSaver's collector gets the
        // current value immediately, and this return keeps that first emission from registering
        // anything early.
        if (locationManager == null) return
        // An unchanged interval leaves the existing registrations in place. Only real changes pay
        // for a remove and re-register.
        if (desiredInterval() == currentInterval) return
        locationManager?.let { LocationManagerCompat.removeUpdates(it, listener) }
        startUpdates()
    }

    @android.annotation.SuppressLint("MissingPermission") // guarded: UserLocation.hasPermission() is checked in onStartCommand
    private fun startUpdates() {
        val lm = getSystemService(LocationManager::class.java) ?: return
        locationManager = lm
        val interval = desiredInterval()
        currentInterval = interval
        val request = LocationRequestCompat.Builder(interval)
            .setQuality(LocationRequestCompat.QUALITY_HIGH_ACCURACY)
            // Half the polling interval, but never below 2 s.
            .setMinUpdateIntervalMillis(maxOf(2_000L, interval / 2))
            .build()
        val enabled = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .filter { runCatching { lm.isProviderEnabled(it) }.getOrDefault(false) }
        // Prefer the GPS provider; only fall back to network when GPS is not enabled.
        // With neither enabled, still register for GPS.
        val providers = if (LocationManager.GPS_PROVIDER in enabled) {
            listOf(LocationManager.GPS_PROVIDER)
        } else {
            enabled
        }.ifEmpty { listOf(LocationManager.GPS_PROVIDER) }
        providers.forEach { provider ->
            runCatching {
                LocationManagerCompat.requestLocationUpdates(
                    lm, provider, request, ContextCompat.getMainExecutor(this), listener,
                )
            }
        }
        // This is set after the registration attempts whether or not each provider call succeeded,
        // because failures are swallowed per provider.
        _running.value = true
    }

    /**
     * Fixes arrive on the main executor, the same thread as the Main scope. Motion fields are
     * therefore touched from one thread only.
     */
    private val listener = LocationListenerCompat { loc ->
        TripStore.onLocation(loc)
        updateMotion(loc)
    }

    // Body text + tiles in one small value so the notification is only rebuilt when it changes.
    private data class NotifState(val text: String, val tiles: List<Pair<String, Int>>)

    private fun observeTrip() {
        scope.launch {
            TripStore.active.filterNotNull().map { trip ->
                val tiles = notificationTiles(trip)
                val text = formatDistance(trip.distanceM) + " · " + trip.totalCount + " " +
                    mushroomsLabel(trip.totalCount) + " w koszyku"
                // Tiles are reduced to id/count pairs so that distinctUntilChanged compares plain
                // values. A notify happens only when the text or a tile count changes.
                NotifState(text, tiles.map { it.id to trip.tileCount(it.id) })
            }.distinctUntilChanged().collect { s ->
                getSystemService(NotificationManager::class.java)
                    ?.notify(NOTIFICATION_ID, notification("Wyprawa trwa", s.text, s.tiles))
            }
        }
    }

    /** Species glyph bitmaps by species id, reused across notification rebuilds. */
    private val glyphCache = HashMap<String, Bitmap>()

    /**
     * Favourite species first, then the other species found on this trip; hidden and
     * non-collectible ones are skipped. At most four tiles.
     */
    private fun notificationTiles(trip: Trip): List<Species> {
        val pinned = TripStore.favoriteSpecies()
        // distinct keeps a species found several times to a single tile.
        val others = trip.finds.map { Species.of(it.species) }
            .distinct().filter { it !in pinned }
        // Hidden and non-collectible species are filtered after pinned and others are combined, so
        // favourites are filtered too. Filtering comes before take(4), so empty slots are refilled
        // from the rest.
        return (pinned + others).filter { it.id !in trip.hiddenTiles && it.collectible }.take(4)
    }

    /**
     * The quick-add row: up to four species tiles, each with its glyph and a "+1" button.
     * The big variant adds running counts, species names and a status line.
     */
    private fun tileViews(tiles: List<Pair<String, Int>>, big: Boolean, status: String): RemoteViews {
        val rv = RemoteViews(
            packageName,
            if (big) R.layout.notif_trip_tiles_big else R.layout.notif_trip_tiles,
        )
        // Only the big layout has a status line.
        if (big) rv.setTextViewText(R.id.status, status)
        val tileIds = intArrayOf(R.id.tile0, R.id.tile1, R.id.tile2, R.id.tile3)
        val iconIds = intArrayOf(R.id.icon0, R.id.icon1, R.id.icon2, R.id.icon3)
        val countIds = intArrayOf(R.id.count0, R.id.count1, R.id.count2, R.id.count3)
        val nameIds = intArrayOf(R.id.name0, R.id.name1, R.id.name2, R.id.name3)
        val px = (TILE_DP * resources.displayMetrics.density).toInt()
        for (i in 0 until 4) {
            val s = tiles.getOrNull(i)
            if (s == null) {
                // INVISIBLE rather than GONE keeps each empty slot's space, so the remaining tiles
                // stay in fixed positions.
                rv.setViewVisibility(tileIds[i], View.INVISIBLE)
                continue
            }
            val sp = Species.of(s.first)
            // Glyphs are cached by id only, which holds because px is constant for this service's
            // display density.
            val glyph = glyphCache.getOrPut(sp.id) { speciesGlyphBitmap(sp, px) }
            rv.setViewVisibility(tileIds[i], View.VISIBLE)
            rv.setImageViewBitmap(iconIds[i], glyph)
            // Collapsed: just "+1". Expanded: the running count beside it, e.g. "3 · +1".
            rv.setTextViewText(countIds[i], if (big && s.second > 0) "${s.second} · +1" else "+1")
            if (big) rv.setTextViewText(nameIds[i], sp.short)
            // TalkBack: the visual "+N" doesn't say what it adds, so name the species.
            rv.setContentDescription(tileIds[i], "Dodaj: ${sp.full}")
            val add = Intent(this, TripActionReceiver::class.java)
                .setAction("pl.renlania.trip.ADD_ONE")
                .putExtra("species", sp.id)
            rv.setOnClickPendingIntent(
                tileIds[i],
                PendingIntent.getBroadcast(
                    this, 1000 + i, add,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
                ),
            )
        }
        return rv
    }

    private fun notification(
        title: String,
        text: String,
        tiles: List<Pair<String, Int>> = emptyList(),
    ): Notification = NotificationCompat.Builder(this, CHANNEL_ID)
        .setSmallIcon(R.drawable.ic_stat_trip)
        .setContentTitle(title)
        .setContentText(text)
        .apply {
            // Without tiles, as in the first notification before any trip state arrives, only the
            // plain title and text are shown.
            if (tiles.isNotEmpty()) {
                setSubText(text)
                // Custom tile views: the collapsed shade shows the tap row with a "+1" hint;
                // expanded adds counts + names.
                setStyle(NotificationCompat.DecoratedCustomViewStyle())
                setCustomContentView(tileViews(tiles, big = false, status = text))
                setCustomBigContentView(tileViews(tiles, big = true, status = "$title · $text"))
            }
        }
        // Show the full notification, tiles included, on the lock screen.
        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        // Ongoing + silent + alert-once: updating the count is not a new alert.
        .setOngoing(true)
        .setOnlyAlertOnce(true)
        .setSilent(true)
        .setCategory(NotificationCompat.CATEGORY_WORKOUT)
        .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
        .setContentIntent(
            PendingIntent.getActivity(
                this,
                0,
                Intent(this, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
            ),
        )
        .build()

    private fun ensureChannel() {
        val nm = getSystemService(NotificationManager::class.java) ?: return
        // An existing channel is left untouched, so its current settings are kept.
        if (nm.getNotificationChannel(CHANNEL_ID) != null) return
        val channel = NotificationChannel(
            CHANNEL_ID,
            "Wyprawa",
            NotificationManager.IMPORTANCE_LOW, // ongoing, no sound/pop
        ).apply { description = "Nagrywanie śladu GPS podczas wyprawy" }
        nm.createNotificationChannel(channel)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        // Listeners are removed and running cleared before the scope is cancelled. Cancelling also
        // ends the dusk loop and all collectors.
        locationManager?.let { LocationManagerCompat.removeUpdates(it, listener) }
        _running.value = false
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        private const val CHANNEL_ID = "trip"
        private const val NOTIFICATION_ID = 42
        private const val MOVING_MS = 3_000L
        private const val STILL_MS = 10_000L
        private const val SAVER_MOVING_MS = 8_000L
        private const val SAVER_STILL_MS = 30_000L
        private const val STILL_AFTER_MS = 60_000L
        private const val STILL_RADIUS_M = 15f
        private const val TILE_DP = 40 // notification quick-add thumb, dp
        private const val DUSK_CHECK_MS = 60_000L // re-check "should I warn?" every minute

        private val _running = MutableStateFlow(false)
        val running: StateFlow<Boolean> = _running.asStateFlow()

        /**
         * The platform expects startForeground within a short time after this call, which
         * onStartCommand does before anything else.
         */
        fun start(context: Context) {
            // Started as a foreground service so it may be launched from the background.
            androidx.core.content.ContextCompat.startForegroundService(
                context,
                Intent(context, TripService::class.java),
            )
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, TripService::class.java))
            // Clear any dusk alert still showing.
            DuskAlert.clear(context)
        }
    }
}
