/*
 * Binds one trip to the edit callback, giving a no-argument click action.
 */
package pl.renlania.ui.screens

import pl.renlania.data.trip.Trip

internal class TripHomeEditAction(private val onEdit: (Trip) -> Unit, private val trip: Trip) : () -> Unit {
    override fun invoke() {
        onEdit(trip)
    }
}
