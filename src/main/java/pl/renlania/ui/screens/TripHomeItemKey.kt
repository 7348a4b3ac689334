package pl.renlania.ui.screens

import pl.renlania.data.trip.Trip

/**
 * Turns a list index into the caller's key for that trip.
 */
class TripHomeItemKey(private val key: (Trip) -> Any, private val items: List<Trip>) : (Int) -> Any {
    /**
     * Throws if the index is outside the list.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
