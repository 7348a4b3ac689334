package pl.renlania.data.trip

import java.util.Locale
import kotlin.math.roundToInt

/** Limit liczby zdjęć w wyprawie. */
const val MAX_TRIP_PHOTOS = 12

/** Minimum znalezionych grzybów do pokazywania tempa. */
const val PACE_MIN_COUNT = 5

/** Dystans do wyświetlenia: "842 m" / "1,3 km". */
fun formatDistance(meters: Double): String =
    if (meters < 1000) "${meters.roundToInt()} m"
    else String.format(Locale.forLanguageTag("pl"), "%.1f km", meters / 1000)

/** Stoper do wyświetlenia: "1:23:45" / "12:03". */
fun formatClock(ms: Long): String {
    // Negative input is clamped to zero, so the clock never shows a minus sign.
    val total = (ms / 1000).coerceAtLeast(0)
    return if (total >= 3600) {
        "%d:%02d:%02d".format(Locale.forLanguageTag("pl"), total / 3600, (total / 60) % 60, total % 60)
    } else {
        "%d:%02d".format(Locale.forLanguageTag("pl"), total / 60, total % 60)
    }
}

/** Czas wyprawy do podsumowania: "42 min" / "2 h 5 min". */
fun formatDuration(ms: Long): String {
    // Whole minutes, truncated: 119 s shows as "1 min".
    val total = (ms / 60_000).coerceAtLeast(0)
    return if (total >= 60) "${total / 60} h ${total % 60} min" else "$total min"
}

/** Tempo (grzybów/h); "-" gdy za krótko lub za mało danych. */
fun formatPace(count: Int, durationMs: Long): String {
    // Under 3 minutes or fewer than PACE_MIN_COUNT finds gives no pace; the early return also
    // keeps durationMs away from zero.
    if (durationMs < 3 * 60_000L || count < PACE_MIN_COUNT) return "-"
    // Example: 6 finds in 20 min gives 6 * 3600000 / 1200000 = 18/h.
    val perHour = count * 3_600_000.0 / durationMs
    return if (perHour < 10) "%.1f/h".format(Locale.forLanguageTag("pl"), perHour)
    else "${perHour.roundToInt()}/h"
}

/** Poprawna polska odmiana rzeczownika "grzyb". */
fun mushroomsLabel(n: Int): String = when {
    n == 1 -> "grzyb"
    // Polish plural rule: endings 2–4 take "grzyby", but 12–14 take "grzybów"; e.g. 22 → grzyby,
    // 112 → grzybów, 5 → grzybów.
    n % 10 in 2..4 && (n % 100 !in 12..14) -> "grzyby"
    else -> "grzybów"
}
