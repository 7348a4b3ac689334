package pl.renlania.data.trip

import kotlinx.serialization.Serializable

/** Forecast for the trip's start spot: its score, level and distance. */
@Serializable
data class StartForecast(
    val spotName: String,
    val score: Double,
    val level: String,
    val distanceKm: Double,
)
