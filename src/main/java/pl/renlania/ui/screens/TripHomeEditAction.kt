package pl.renlania.ui.screens

/**
 * Fixes one trip into a no-argument edit handler for its card.
 */
internal  class TripHomeEditAction(private val onEdit : kotlin.Function1<pl.renlania.data.trip.Trip, kotlin.Unit>,private val trip : pl.renlania.data.trip.Trip) : Function0<Unit> {
    override fun invoke() {
        onEdit(trip)
    }
}
