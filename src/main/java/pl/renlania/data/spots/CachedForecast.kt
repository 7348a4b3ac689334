package pl.renlania.data.spots

import kotlinx.serialization.Serializable
import pl.renlania.data.api.SpotDayDto

/**
 * The cached forecast kept per spot. `targetDate` is the day the score belongs to and `fetchedAt`
 * is when the entry was written. The `best*` fields describe the best upcoming day and are null
 * when there is none. `topGroup` is the top mushroom group for the day, or null. [notifiedDays]
 * lists the days that already got a notification. [outlook] holds the spot's analysed days.
 *
 * Every field after `fetchedAt` has a default, so cache entries written without those fields
 * still deserialize.
 */
@Serializable
data class CachedForecast(
    val score: Double,
    val level: String,
    val targetDate: String,
    val fetchedAt: Long,
    val topGroup: String? = null,
    val bestDay: String? = null,
    val bestDayScore: Double? = null,
    val bestDayLevel: String? = null,
    val notifiedDays: List<String> = emptyList(),
    val outlook: List<SpotDayDto> = emptyList(),
)
