package pl.renlania.ui.screens

import org.maplibre.android.geometry.LatLng
import pl.renlania.data.api.RegionDto

/** Orders regions by the distance of their centre from [here], nearest first. */
class DistanceToRegionComparator(private val here: LatLng?) : Comparator<RegionDto> {
    /**
     * here and both regions must be non-null, or the comparison throws; the region itself is also
     * passed to distanceKm.
     */
    override fun compare(
        o1: RegionDto?,
        o2: RegionDto?
    ): Int =
        compareValues(
            distanceKm(here!!, o1!!.centerLat, o1.centerLon, o1),
            distanceKm(here!!, o2!!.centerLat, o2.centerLon, o2)
        )
}
