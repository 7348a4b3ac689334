/*
 * Ranks regions by contained stored spots plus a bonus for holding the fix, highest first.
 */
package pl.renlania.ui.screens

import android.location.Location
import androidx.compose.runtime.State
import pl.renlania.data.api.MapRegionDto
import pl.renlania.data.spots.MySpot

class SpotCountComparator(
    private val fix: Location?,
    private val mySpots: State<List<MySpot>>,
) : Comparator<MapRegionDto> {
    /**
     * Passing o2 before o1 reverses order, so score 102 sorts ahead of 3.
     */
    override fun compare(o1: MapRegionDto, o2: MapRegionDto): Int =
        compareValues(score(o2), score(o1))

    // own spots in the region, plus 100 when the current fix lies inside it
    private fun score(dto: MapRegionDto): Int {
        val own = mySpots.value.count { dto.contains(it.lat, it.lon) }
        // Example: the fix alone scores 100, beating a region with 99 spots.
        return own + if (fix != null && dto.contains(fix.latitude, fix.longitude)) 100 else 0
    }
}
