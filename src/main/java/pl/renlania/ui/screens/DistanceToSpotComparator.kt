package pl.renlania.ui.screens

import org.maplibre.android.geometry.LatLng
import pl.renlania.data.api.SpotDto

/** Orders spots by their distance from [here], nearest first. */
class DistanceToSpotComparator(private val here: LatLng?) : Comparator<SpotDto> {
    /**
     * here and both spots must be non-null, or the comparison throws.
     */
    override fun compare(o1: SpotDto?, o2: SpotDto?): Int =
        compareValues(distanceKm(here!!, o1!!.lat, o1.lon), distanceKm(here!!, o2!!.lat, o2.lon))
}
