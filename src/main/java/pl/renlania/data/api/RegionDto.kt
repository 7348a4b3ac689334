/*
 * Holds a serialized region's bounding box and spots, finds the region for a coordinate, and
 * summarises its spots' scores for a given day.
 */
package pl.renlania.data.api

import kotlin.math.cos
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
    val centerLat get() = (south + north) / 2
    val centerLon get() = (west + east) / 2

    /**
     * Bounds are inclusive, so a point on an edge shared by two regions matches both, and the
     * centre distance in regionFor decides between them.
     */
    fun contains(lat: Double, lon: Double) =
        lat in south..north && lon in west..east
}

// Among the regions containing the point, picks the one whose centre is nearest
// (longitude scaled by cos(lat) for an equirectangular distance).
fun List<RegionDto>.regionFor(lat: Double, lon: Double): RegionDto? {
    val cosLat = cos(Math.toRadians(lat))
    return filter { it.contains(lat, lon) }.minByOrNull {
        val dy = lat - it.centerLat
        val dx = (lon - it.centerLon) * cosLat
        dx * dx + dy * dy
    }
}

/**
 * An empty spot list gives null instead of the NaN that average() returns for an empty list.
 */
fun RegionDto.averageOn(day: String): Double? =
    spots.takeIf { it.isNotEmpty() }?.map { it.scoreOn(day) }?.average()

fun RegionDto.bestOn(day: String): SpotDto? =
    spots.maxByOrNull { it.scoreOn(day) }
