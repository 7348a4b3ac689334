package pl.renlania.data.api

import kotlinx.serialization.Serializable

/** A map region: its bounding box and size in bytes. */
@Serializable
data class MapRegionDto(
    val id: String,
    val name: String,
    val south: Double,
    val north: Double,
    val west: Double,
    val east: Double,
    val bytes: Long,
) {
    /**
     * Bounds are inclusive on all sides; a box crossing the antimeridian (west > east) never
     * matches.
     */
    fun contains(lat: Double, lon: Double): Boolean =
        lat in south..north && lon in west..east
}
