package pl.renlania.data.alerts

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.temporal.TemporalAdjusters
import java.util.concurrent.TimeUnit
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import pl.renlania.MainActivity
import pl.renlania.R
import pl.renlania.data.api.BackendApi
import pl.renlania.data.api.SpotDayDto
import pl.renlania.data.spots.MySpotsStore
import pl.renlania.data.spots.toCachedForecast
import pl.renlania.data.trip.Contribution
import pl.renlania.ui.components.dayPhrase
import pl.renlania.ui.theme.ScoreLevel

/**
 * Powiadomienia o wysypie: codzienna (rano) kontrola prognoz obserwowanych miejsc według
 * [AlertSettings]. Stuknięcie powiadomienia otwiera miejsce w aplikacji.
 */
object HarvestAlerts {
    private const val PREFS = "renlania"
    /** Dni już ogłoszone dla popularnych miejsc: "p:<id>@<data>", i plany weekendu: "w@<sobota>". Stan urządzenia (LocalBackup). */
    private const val KEY_STATE = "harvest_alerts_state"
    /** Wyniki z poprzedniej kontroli, "<miejsce>@<data>=<wynik>": z nich nagły skok. Stan urządzenia (LocalBackup). */
    private const val KEY_SCORES = "harvest_alerts_scores"
    /** Wzrost wyniku dnia od poprzedniej kontroli, od którego to „nagły wysyp”. */
    private const val SURGE_JUMP = 20
    private const val CHANNEL = "harvest_alerts"
    private const val WORK = "harvest_alerts"
    /** 42: TripService, 43 i 44: OfflineMapsService, 45: DuskAlert. */
    private const val NOTIFICATION_BASE = 1000
    const val EXTRA_PLACE = "open_alert_place"

    /** Miejsce do otwarcia: "m:<id mojej miejscówki>" albo "p:<id popularnego miejsca>". */
    val pendingOpen = MutableStateFlow<String?>(null)

    private var initialized = false

    private class Place(val key: String, val name: String, val days: List<SpotDayDto>, val notified: Collection<String>)

    fun init(context: Context) {
        if (initialized) return
        initialized = true
        val app = context.applicationContext
        AlertSettingsStore.init(app)
        MySpotsStore.init(app)
        schedule(app)
    }

    fun canNotify(context: Context): Boolean =
        (Build.VERSION.SDK_INT < 33 || ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED) && NotificationManagerCompat.from(context).areNotificationsEnabled()

    /** Codzienna kontrola o [AlertSettings.morningHour]; bez żadnego źródła — odwołana. */
    fun schedule(context: Context) {
        val wm = WorkManager.getInstance(context.applicationContext)
        val s = AlertSettingsStore.settings.value
        if (!s.anySource) {
            wm.cancelUniqueWork(WORK)
            return
        }
        val now = LocalDateTime.now()
        val first = now.toLocalDate().atTime(s.morningHour, 0).let { if (it.isAfter(now)) it else it.plusDays(1) }
        val request = PeriodicWorkRequestBuilder<HarvestAlertsWorker>(1, TimeUnit.DAYS)
            .setInitialDelay(Duration.between(now, first).toMillis(), TimeUnit.MILLISECONDS)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        wm.enqueueUniquePeriodicWork(WORK, ExistingPeriodicWorkPolicy.UPDATE, request)
    }

    /** Jedna kontrola. Błędy (np. brak sieci) połyka: następna za dobę. */
    suspend fun tick(context: Context, today: LocalDate = LocalDate.now()) {
        val app = context.applicationContext
        try {
            AlertSettingsStore.init(app)
            MySpotsStore.init(app)
            val s = AlertSettingsStore.settings.value
            if (!s.anySource) return
            val places = mutableListOf<Place>()
            if (s.mySpots) MySpotsStore.spots.value.forEach { spot ->
                val (lat, lon) = Contribution.areaCenter(spot.lat, spot.lon)
                val f = BackendApi.forecast(lat, lon).toCachedForecast(spot.forecast)
                MySpotsStore.setForecast(spot.id, f)
                places += Place("m:${spot.id}", spot.name, f.outlook, f.notifiedDays)
            }
            val prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            val sent = prefs.getStringSet(KEY_STATE, emptySet()).orEmpty()
            if (s.watched.isNotEmpty() || s.radiusOn || s.regions.isNotEmpty()) {
                val origin = AlertSettingsStore.origin(app)
                val out = FloatArray(1)
                BackendApi.spots().regions.forEach { region ->
                    region.spots.forEach { spot ->
                        val near = s.radiusOn && origin != null && run {
                            Location.distanceBetween(origin.first, origin.second, spot.lat, spot.lon, out)
                            out[0] <= s.radiusKm * 1000f
                        }
                        if (spot.id in s.watched || region.id in s.regions || near) {
                            val key = "p:${spot.id}"
                            places += Place(key, spot.displayName, spot.outlook, sent.filter { it.startsWith("$key@") }.map { it.substringAfter('@') })
                        }
                    }
                }
            }
            val horizon = (0 until s.horizonDays).map { today.plusDays(it.toLong()) }
                .filter { s.days.isEmpty() || it.dayOfWeek.value in s.days }.map { it.toString() }
            val newlySent = mutableSetOf<String>()
            val watched = places.distinctBy { it.key }
            watched.forEach { place ->
                val day = place.days
                    .filter { it.date in horizon && it.date !in place.notified && score(it, s.groups) >= s.minScore }
                    .maxByOrNull { score(it, s.groups) } ?: return@forEach
                post(app, place.key, "${place.name}: ${ScoreLevel.of(day.level).label} ${dayPhrase(day.date, today)}",
                    "Prognoza ${score(day, s.groups).toInt()}/100. Stuknij, by zobaczyć miejsce.")
                if (place.key.startsWith("m:")) {
                    val id = place.key.removePrefix("m:")
                    MySpotsStore.find(id)?.forecast?.let { f -> MySpotsStore.setForecast(id, f.copy(notifiedDays = f.notifiedDays + day.date)) }
                } else newlySent += "${place.key}@${day.date}"
            }
            // Nagły wysyp: wynik dnia skoczył od poprzedniej kontroli.
            val before = prefs.getStringSet(KEY_SCORES, emptySet()).orEmpty()
                .associate { it.substringBeforeLast('=') to (it.substringAfterLast('=').toDoubleOrNull() ?: 0.0) }
            if (s.surge) watched.forEach { place ->
                val day = place.days.filter { it.date in horizon }.firstOrNull { d ->
                    before["${place.key}@${d.date}"]?.let { score(d, s.groups) - it >= SURGE_JUMP } == true
                } ?: return@forEach
                post(app, place.key, "⚡ Nagły wysyp: ${place.name}",
                    "Prognoza na ${dayPhrase(day.date, today)} skoczyła do ${score(day, s.groups).toInt()}/100.", "surge")
            }
            prefs.edit().putStringSet(KEY_SCORES, watched.flatMap { p -> p.days.map { "${p.key}@${it.date}=${score(it, s.groups)}" } }.toSet()).apply()
            // Plan na weekend: raz, w czwartek albo w piątek, najlepsze obserwowane miejsce na sobotę i niedzielę.
            val saturday = today.with(TemporalAdjusters.nextOrSame(DayOfWeek.SATURDAY))
            if (s.weekendPlan && today.dayOfWeek in setOf(DayOfWeek.THURSDAY, DayOfWeek.FRIDAY) && "w@$saturday" !in sent) {
                val weekend = setOf(saturday.toString(), saturday.plusDays(1).toString())
                watched.flatMap { p -> p.days.filter { it.date in weekend }.map { p to it } }.maxByOrNull { score(it.second, s.groups) }?.let { (place, day) ->
                    post(app, place.key, "📅 Plan na weekend: ${place.name}",
                        "Najlepiej ${dayPhrase(day.date, today)}: prognoza ${score(day, s.groups).toInt()}/100.", "weekend")
                    newlySent += "w@$saturday"
                }
            }
            if (newlySent.isNotEmpty()) {
                // Old days drop out, so the set stays small.
                val keep = sent.filter { it.substringAfter('@') >= today.toString() }
                prefs.edit().putStringSet(KEY_STATE, (keep + newlySent).toSet()).apply()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
        }
    }

    /** Przykładowe powiadomienie teraz; false, gdy powiadomienia są wyłączone. */
    suspend fun preview(context: Context): Boolean {
        if (!canNotify(context)) return false
        post(context.applicationContext, null, "🍄 Tak wygląda powiadomienie o wysypie",
            "Gdy prognoza dla obserwowanego miejsca przekroczy próg, dostaniesz rano taką wiadomość.")
        return true
    }

    /** Score of the day, or of the best chosen group when groups are restricted. */
    private fun score(day: SpotDayDto, groups: Set<String>): Double =
        if (groups.isEmpty()) day.score else day.groups.filterKeys { it in groups }.values.maxOrNull() ?: 0.0

    private fun post(context: Context, key: String?, title: String, text: String, kind: String = "") {
        if (!canNotify(context)) return
        val nm = context.getSystemService(NotificationManager::class.java) ?: return
        if (nm.getNotificationChannel(CHANNEL) == null) {
            nm.createNotificationChannel(NotificationChannel(CHANNEL, "Powiadomienia o wysypie", NotificationManager.IMPORTANCE_DEFAULT))
        }
        // The kind keeps a place's surge and weekend alerts apart from its threshold alert.
        val id = NOTIFICATION_BASE + (((key ?: "") + kind).hashCode() and 0xFFFF)
        val open = Intent(context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            if (key != null) putExtra(EXTRA_PLACE, key)
        }
        val tap = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        nm.notify(id, NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.ic_stat_trip)
            .setContentTitle(title)
            .setContentText(text)
            .setAutoCancel(true)
            .setContentIntent(tap)
            .build())
    }
}
