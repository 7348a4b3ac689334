package pl.renlania.data.trip

import kotlinx.serialization.Serializable

/** A "next trip" plan: target spot, day and forecast score. */
@Serializable
data class TripPlan(
    val name: String,
    val lat: Double,
    val lon: Double,
    val day: String,        // ISO yyyy-MM-dd
    val score: Int,
    val level: String,
    val createdAt: Long = System.currentTimeMillis(),
)
