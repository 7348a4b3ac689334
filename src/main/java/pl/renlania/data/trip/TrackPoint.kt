package pl.renlania.data.trip

import kotlinx.serialization.Serializable

/** One recorded GPS sample with its time `t` and accuracy `acc`. */
@Serializable
data class TrackPoint(val lat: Double, val lon: Double, val t: Long, val acc: Float)
