package pl.renlania.ui.screens

import pl.renlania.data.trip.Trip

/**
 * Turns a list index into the caller's content type for that trip.
 */
class TripHomeItemContentType(private val contentType: (Trip) -> Any, private val items: List<Trip>) : (Int) -> Any? {
    /**
     * Throws if the index is outside the list.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
