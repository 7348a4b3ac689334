package pl.renlania.data.trip

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.location.Location
import androidx.core.app.NotificationCompat
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import pl.renlania.MainActivity
import pl.renlania.R
import pl.renlania.data.alerts.HarvestAlerts

/**
 * Dusk warnings during a trip.
 *
 * One notification channel, one notification ID. At most two notifications per trip —
 * a warning within [LEAD_MIN] minutes before sunset and "the sun has set" shortly after —
 * each sent only once; the state is persisted in shared preferences under the trip id.
 *
 * Sunset is computed for the current latitude/longitude. Without notification permission
 * nothing is posted.
 */
object DuskAlert {
    private const val PREFS = "renlania"
    private const val KEY_STATE = "trip_dusk_state"
    private const val CHANNEL = "trip_dusk"
    private const val NOTIFICATION_ID = 45 // 42: TripService, 43 i 44: OfflineMapsService

    /** Minutes before sunset in which the warning fires. */
    const val LEAD_MIN = 60L

    /** How many minutes after sunset the "the sun has set" notification may still fire. */
    private const val AFTER_SUNSET_MIN = 20L

    private val hhmm = DateTimeFormatter.ofPattern("HH:mm")

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private data class Sent(val tripId: String, val before: Boolean, val sunset: Boolean)

    private fun load(context: Context, tripId: String): Sent {
        // Stored as "tripId|before|sunset" with 0/1 flags; anything malformed or from another trip
        // reads as nothing sent.
        val parts = prefs(context).getString(KEY_STATE, null)?.split('|')
        return if (parts != null && parts.size == 3 && parts[0] == tripId) {
            Sent(tripId, parts[1] == "1", parts[2] == "1")
        } else {
            Sent(tripId, before = false, sunset = false) // different trip = fresh state
        }
    }

    private fun save(context: Context, sent: Sent) {
        prefs(context).edit()
            .putString(KEY_STATE, "${sent.tripId}|${if (sent.before) 1 else 0}|${if (sent.sunset) 1 else 0}")
            .apply()
    }

    /**
     * One trip tick. Posts at most two notifications over the whole trip.
     *
     * @param now / [zone] default to the current time and the system zone
     */
    fun check(
        context: Context,
        trip: Trip,
        lat: Double,
        lon: Double,
        now: Instant = Instant.now(),
        zone: ZoneId = ZoneId.systemDefault(),
    ) {
        if (!TripSettings.duskAlert.value) return // off = full silence

        val sent = load(context, trip.id)
        // Once both flags are set for this trip, sunset is not computed again.
        if (sent.before && sent.sunset) return // both already sent for this trip

        val today = now.atZone(zone).toLocalDate()
        // Sunset today at the current latitude/longitude; no sunset on this date — skip.
        val sunset = Sun.sunset(today, lat, lon, zone = zone) ?: return
        // toMinutes truncates toward zero, so 30 seconds after sunset still gives 0 and lands in
        // the warning branch, not the after-sunset one.
        val minutesToSunset = Duration.between(now, sunset).toMinutes()
        // 96° zenith: end of civil twilight, used in the body text.
        val dark = Sun.sunset(today, lat, lon, 96.0, zone)

        // Branch order matters: a tick between 0 and LEAD_MIN minutes before sunset can only
        // produce the warning. A trip that starts more than AFTER_SUNSET_MIN minutes after sunset
        // gets neither.
        when {
            !sent.before && minutesToSunset in 0..LEAD_MIN -> {
                // State is saved before posting, so a post skipped for missing permission is not
                // retried on later ticks.
                save(context, sent.copy(before = true))
                post(
                    context,
                    "🌇 Zachód słońca za $minutesToSunset min",
                    body(trip, lat, lon, sunset, dark, now, zone),
                )
            }
            // Only fires from 1 to AFTER_SUNSET_MIN minutes past sunset; the "before" flag does
            // not block it, so it also fires when the warning was never sent.
            !sent.sunset && minutesToSunset < 0 && minutesToSunset >= -AFTER_SUNSET_MIN -> {
                // Marks the warning as sent too, so it cannot fire after sunset.
                save(context, sent.copy(before = true, sunset = true))
                post(
                    context,
                    "🌇 Słońce zaszło",
                    body(trip, lat, lon, sunset, dark, now, zone, afterSunset = true),
                )
            }
        }
    }

    /** Resets the stored state and cancels the shown notification. */
    fun clear(context: Context) {
        prefs(context).edit().remove(KEY_STATE).apply()
        // Only the shown notification goes away; the channel stays.
        context.getSystemService(NotificationManager::class.java)?.cancel(NOTIFICATION_ID)
    }

    private fun body(
        trip: Trip,
        lat: Double,
        lon: Double,
        sunset: Instant,
        dark: Instant?,
        now: Instant,
        zone: ZoneId,
        afterSunset: Boolean = false,
    ): String {
        val parts = mutableListOf<String>()

        parts += if (afterSunset) {
            // -1 is a placeholder that is read only when dark is set; with no civil-twilight end
            // the first branch wins.
            val toDark = dark?.let { Duration.between(now, it).toMinutes() } ?: -1
            when {
                dark == null -> "W lesie szybko robi się ciemno."
                // A twilight end already passed or under a minute away gives 0 or less and falls
                // to "already dark".
                toDark > 0 -> "Ciemno zrobi się o ${dark.atZone(zone).format(hhmm)} (za $toDark min)."
                else -> "W lesie jest już ciemno."
            }
        } else {
            // Without a civil-twilight end the clause is dropped and only the sunset time is
            // shown.
            val darkPart = dark?.let { ", ciemno o ${it.atZone(zone).format(hhmm)}" }.orEmpty()
            "Zachód o ${sunset.atZone(zone).format(hhmm)}$darkPart."
        }

        // Straight-line distance from here back to the first recorded point of the trip.
        backDistance(trip, lat, lon)?.let { parts += "Do miejsca startu w linii prostej $it." }

        parts += "Czas wracać."
        return parts.joinToString(" ")
    }

    /**
     * Straight-line distance to the trip's first point, or `null` when the trip has no points
     * or the distance is under 150 m.
     */
    private fun backDistance(trip: Trip, lat: Double, lon: Double): String? {
        // The trip's first recorded point stands for the start location.
        val parked = trip.points.firstOrNull() ?: return null // no start point — nothing to compute to
        val out = FloatArray(1)
        Location.distanceBetween(parked.lat, parked.lon, lat, lon, out)
        // Below 150 m the body leaves out the distance sentence.
        return if (out[0] < 150f) null else formatDistance(out[0].toDouble()) // too close to the start to mention
    }

    private fun post(context: Context, title: String, text: String) {
        // Without notification permission nothing is shown, but the caller has already saved the
        // state.
        if (!HarvestAlerts.canNotify(context)) return
        val nm = context.getSystemService(NotificationManager::class.java) ?: return
        ensureChannel(nm)
        val open = Intent(context, MainActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        // Uses NOTIFICATION_ID as the request code, so both notifications share one PendingIntent
        // and FLAG_UPDATE_CURRENT replaces its intent.
        val tap =
            PendingIntent.getActivity(
                context,
                NOTIFICATION_ID,
                open,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
        val notification =
            NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_stat_trip)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(NotificationCompat.BigTextStyle().bigText(text))
                .setCategory(NotificationCompat.CATEGORY_REMINDER)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setAutoCancel(true)
                .setContentIntent(tap)
                .build()
        // Same ID for both notifications: the after-sunset one replaces the warning instead of
        // stacking.
        nm.notify(NOTIFICATION_ID, notification)
    }

    private fun ensureChannel(nm: NotificationManager) {
        // After creation, importance and the like belong to the user; changing them here has no
        // effect on an existing channel.
        if (nm.getNotificationChannel(CHANNEL) != null) return
        nm.createNotificationChannel(
            NotificationChannel(CHANNEL, "Zmierzch na wyprawie", NotificationManager.IMPORTANCE_HIGH).apply {
                description = "Ostrzeżenie na godzinę przed zachodem słońca i w chwili zachodu"
            },
        )
    }
}
