package pl.renlania.widget

import kotlinx.serialization.Serializable
import pl.renlania.data.api.SpotDayDto

/** A favorite place as the widgets see it: its key, display name, whether it is
 *  the user's own, and a list of dated forecast days (empty when none). */
@Serializable
data class WidgetPlace(
    val key: String,
    val name: String,
    val mine: Boolean,
    val days: List<SpotDayDto> = emptyList(),
) {
    /** The day with this ISO date, or null when the place wasn't forecast then. */
    fun dayOf(date: String): SpotDayDto? = days.firstOrNull { it.date == date }

    /** Today's day, or the soonest forecast day from today onward when today is
     *  out of range. Null when there is no such day. */
    fun current(today: String): SpotDayDto? =
        dayOf(today) ?: days.firstOrNull { it.date >= today }

    /** The highest-scoring day still to come (today onward). Ties resolve to the
     *  earliest day in the list. */
    fun best(today: String): SpotDayDto? =
        days.filter { it.date >= today }.maxByOrNull { it.score }
}
