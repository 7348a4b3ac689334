package pl.renlania.ui.screens

import pl.renlania.data.spots.MySpot

// Highest forecast score first; spots without a forecast count as -1.
class MapScreenMySpotsComparator() : Comparator<MySpot?> {
    /**
     * b's score comes before a's, which reverses the order. For example, 0.8 sorts before 0.3, and
     * that comes before a spot with no forecast.
     */
    override fun compare(a: MySpot?, b: MySpot?) = compareValues(
        b!!.forecast?.score ?: -1.0,
        a!!.forecast?.score ?: -1.0,
    )
}
