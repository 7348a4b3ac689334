package pl.renlania.ui.components

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

// Shared Polish day-label helpers. Near days read "dziś" / "jutro"; later days
// as a weekday ("czw") or a phrase ("w niedzielę / we wtorek"); dates render
// short ("1.07"). Input is an ISO YYYY-MM-DD string; unparsable input is
// returned unchanged.

private val PL: Locale = Locale.forLanguageTag("pl")
private val WEEKDAY_SHORT: DateTimeFormatter = DateTimeFormatter.ofPattern("EEE", PL)
private val WEEKDAY_LONG: DateTimeFormatter = DateTimeFormatter.ofPattern("EEEE", PL)
/**
 * With the "d.MM" pattern, July 1 renders as "1.07": the day has no leading zero and the month
 * always has two digits.
 */
private val DAY_MONTH: DateTimeFormatter = DateTimeFormatter.ofPattern("d.MM", PL)

/**
 * Only strict ISO YYYY-MM-DD parses here. Any other text, including an empty string, becomes null,
 * and callers then echo the input back.
 */
private fun parse(iso: String): LocalDate? = runCatching { LocalDate.parse(iso) }.getOrNull()

/** Short label: "dziś", "jutro", or a Polish weekday abbreviation ("czw", "niedz"). */
fun shortDayLabel(iso: String, today: LocalDate = LocalDate.now()): String {
    val date = parse(iso) ?: return iso
    // The difference is counted in epoch days, so a month or year boundary still gives 1 for the
    // next day. Past dates come out negative and fall through to the weekday label.
    val diff = date.toEpochDay() - today.toEpochDay()
    return when (diff) {
        0L -> "dziś"
        1L -> "jutro"
        else -> date.format(WEEKDAY_SHORT).trimEnd('.')
    }
}

/** Phrase label usable after a preposition: "dziś", "jutro", or "w czwartek" /
 *  "we wtorek" / "w niedzielę" for later days. */
fun dayPhrase(iso: String, today: LocalDate = LocalDate.now()): String {
    val date = parse(iso) ?: return iso
    val diff = date.toEpochDay() - today.toEpochDay()
    return when (diff) {
        0L -> "dziś"
        1L -> "jutro"
        else -> {
            val weekday = date.format(WEEKDAY_LONG) // mianownik: "niedziela", "wtorek", ...
            // The accusative only changes for feminine weekdays ending in -a ("niedziela" becomes
            // "niedzielę"). Masculine names such as "czwartek" keep the nominative form.
            val accusative = when (weekday) {
                "niedziela" -> "niedzielę"
                "sobota" -> "sobotę"
                "środa" -> "środę"
                else -> weekday
            }
            // Polish writes "we" before "wtorek" because "w wtorek" is hard to pronounce. Every
            // other weekday takes plain "w".
            if (weekday == "wtorek") "we $accusative" else "w $accusative"
        }
    }
}

/** "1.07"-style short date label. */
fun dayMonth(iso: String): String = parse(iso)?.format(DAY_MONTH) ?: iso
