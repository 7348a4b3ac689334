// Stand-in for MapLibre's geometry types (org.maplibre.android.geometry): see stubs/maplibre.
package org.maplibre.android.geometry

/**
 * No range check is made here, unlike MapLibre's LatLng, which rejects a latitude that is NaN or
 * beyond ±90.
 */
data class LatLng(var latitude: Double = 0.0, var longitude: Double = 0.0)

class LatLngBounds(
    val latitudeNorth: Double,
    val longitudeEast: Double,
    val latitudeSouth: Double,
    val longitudeWest: Double,
) {
    val center: LatLng get() = LatLng((latitudeNorth + latitudeSouth) / 2, (longitudeEast + longitudeWest) / 2)

    fun contains(point: LatLng): Boolean =
        point.latitude in latitudeSouth..latitudeNorth && point.longitude in longitudeWest..longitudeEast

    class Builder {
        private val points = mutableListOf<LatLng>()
        fun include(point: LatLng) = apply { points += point }
        fun includes(list: List<LatLng>) = apply { points += list }
        fun build(): LatLngBounds {
            require(points.size >= 2) { "Cannot create a LatLngBounds from less than 2 points" }
            return LatLngBounds(
                points.maxOf { it.latitude }, points.maxOf { it.longitude },
                points.minOf { it.latitude }, points.minOf { it.longitude },
            )
        }
    }

    companion object {
        @JvmStatic
        fun from(latNorth: Double, lonEast: Double, latSouth: Double, lonWest: Double) =
            LatLngBounds(latNorth, lonEast, latSouth, lonWest)
    }
}
