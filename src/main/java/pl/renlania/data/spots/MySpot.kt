/*
 * A user-saved spot, stored as JSON, with an optional note and the last cached forecast.
 */
package pl.renlania.data.spots

import java.time.LocalDate
import kotlinx.serialization.Serializable

@Serializable
data class MySpot(
    val id: String,
    val name: String,
    val lat: Double,
    val lon: Double,
    val createdAt: Long,
    val note: String? = null,
    val forecast: CachedForecast? = null,
) {
    /**
     * False without a forecast; otherwise compares the target date with today's ISO date string.
     */
    val forecastIsToday: Boolean get() = forecast?.targetDate == LocalDate.now().toString()
}
