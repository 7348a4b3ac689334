/*
 * Orders spots by ascending score on the day currently held in mapDay.
 */
package pl.renlania.ui.screens

import androidx.compose.runtime.State
import pl.renlania.data.api.SpotDto

class MapScreenSpotComparator(
    internal val mapDay: State<String>,
) : Comparator<SpotDto?> {
    override fun compare(a: SpotDto?, b: SpotDto?): Int {
        // Elements must be non-null, or the !! assertions throw.
        return compareValues(a!!.scoreOn(mapDay.value), b!!.scoreOn(mapDay.value))
    }
}
