/*
 * Binds one trip to the delete callback, giving a no-argument click action.
 */
package pl.renlania.ui.screens

import pl.renlania.data.trip.Trip

internal class TripHomeDeleteAction(private val onDelete: (Trip) -> Unit, private val trip: Trip) : () -> Unit {
    override fun invoke() {
        onDelete(trip)
    }
}
