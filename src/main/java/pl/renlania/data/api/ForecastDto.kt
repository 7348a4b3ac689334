/*
 * Holds one serializable forecast for a coordinate and H3 cell on a target date, with an aggregate
 * score, group scores and per-day outlook.
 */
package pl.renlania.data.api

import kotlinx.serialization.Serializable

/**
 * On decoding, properties with defaults may be missing from the input and fall back to those
 * values; every other property must be present.
 */
@Serializable
data class ForecastDto(
    val lat: Double,
    val lon: Double,
    val h3_cell: String,
    val target_date: String,
    val aggregate: Double,
    val level: String = "slabo",
    val confidence: String,
    val groups: List<GroupScoreDto>,
    val certainty: String = "wysoka",
    val outlook: List<DayOutlookDto> = emptyList(),
    val best_day: String? = null,
    val why: List<String> = emptyList(),
)
