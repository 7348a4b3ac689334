/*
 * Binds one trip to the open callback, giving a no-argument click action.
 */
package pl.renlania.ui.screens

import pl.renlania.data.trip.Trip

internal class TripHomeOpenAction(private val onOpen: (Trip) -> Unit, private val trip: Trip) : () -> Unit {
    override fun invoke() {
        onOpen(trip)
    }
}
