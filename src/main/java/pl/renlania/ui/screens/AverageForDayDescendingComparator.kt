/*
 * Sorts regions by their average on one day, highest first.
 */
package pl.renlania.ui.screens

import pl.renlania.data.api.RegionDto
import pl.renlania.data.api.averageOn

class AverageForDayDescendingComparator(private val day: String) : Comparator<RegionDto> {
    /**
     * Swapped arguments give descending order; no average counts as 0.0.
     */
    override fun compare(o1: RegionDto?, o2: RegionDto?): Int =
        compareValues(o2!!.averageOn(day) ?: 0.0, o1!!.averageOn(day) ?: 0.0)
}
