/*
 * Holds alert preferences as one immutable kotlinx.serialization value, where every field has a
 * default, so a fresh instance already enables alerts for the user's own spots.
 */
package pl.renlania.data.alerts

import kotlinx.serialization.Serializable

/** Ustawienia powiadomień. */
@Serializable
data class AlertSettings(
    val mySpots: Boolean = true,
    val watched: Set<String> = emptySet(),
    val radiusOn: Boolean = false,
    val radiusKm: Int = 30,
    val useHome: Boolean = false,
    val homeLat: Double? = null,
    val homeLon: Double? = null,
    val regions: Set<String> = emptySet(),
    val groups: Set<String> = emptySet(),
    val minScore: Int = 50,
    val days: Set<Int> = emptySet(),
    val horizonDays: Int = 5,
    val morningHour: Int = 7,
    val weekendPlan: Boolean = true,
    val surge: Boolean = true,
) {
    /**
     * A computed getter with no backing field, so it is not serialized; groups, days and useHome
     * alone do not count as sources, and the defaults give true through mySpots.
     */
    val anySource get() = mySpots || watched.isNotEmpty() || radiusOn || regions.isNotEmpty()
}
