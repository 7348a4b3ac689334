package pl.renlania.data.api

import kotlinx.serialization.Serializable

@Serializable
data class RegionDto(
    val id: String,
    val name: String,
    val south: Double,
    val north: Double,
    val west: Double,
    val east: Double,
    val best_score: Double,
    val best_level: String,
    val spots: List<SpotDto>
) {
    /**
     * Midpoint of the bounds, e.g. south 50.0 and north 51.0 give 50.5.
     */
    val centerLat get() = (south + north) / 2
    val centerLon get() = (west + east) / 2

    /**
     * Bounds are inclusive, so a point on an edge counts as inside; a box crossing the
     * antimeridian (west > east) contains no longitude.
     */
    fun contains(lat: Double, lon: Double) =
        lat in south..north && lon in west..east
}
