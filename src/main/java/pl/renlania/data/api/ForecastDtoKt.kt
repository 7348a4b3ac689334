@file:JvmName("ForecastDtoKt")

package pl.renlania.data.api

import kotlin.math.cos

// Among the regions containing the point, picks the one whose centre is nearest
// (longitude scaled by cos(lat) for an equirectangular distance).
fun List<RegionDto>.regionFor(lat: Double, lon: Double): RegionDto? {
    // Computed once outside the loop, since every region is compared at the same latitude.
    val cosLat = cos(Math.toRadians(lat))
    // Returns null when no region contains the point.
    return filter { it.contains(lat, lon) }.minByOrNull {
        val dy = lat - it.centerLat
        val dx = (lon - it.centerLon) * cosLat
        dx * dx + dy * dy
    }
}

/**
 * Null for a region without spots, so an empty region never reports an average.
 */
fun RegionDto.averageOn(day: String): Double? =
    spots.takeIf { it.isNotEmpty() }?.map { it.scoreOn(day) }?.average()

/**
 * Null when spots is empty.
 */
fun RegionDto.bestOn(day: String): SpotDto? =
    spots.maxByOrNull { it.scoreOn(day) }
