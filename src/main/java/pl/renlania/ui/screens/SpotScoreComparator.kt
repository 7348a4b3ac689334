/*
 * Sorts spots by their score on the given day, highest first.
 */
package pl.renlania.ui.screens

import pl.renlania.data.api.SpotDto

class SpotScoreComparator(private val day: String) : Comparator<SpotDto> {
    override fun compare(o1: SpotDto, o2: SpotDto): Int =
        compareValues(o2.scoreOn(day), o1.scoreOn(day))
}
