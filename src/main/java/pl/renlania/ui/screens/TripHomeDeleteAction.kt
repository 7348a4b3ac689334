package pl.renlania.ui.screens

/**
 * Fixes one trip into a no-argument delete handler for its card.
 */
internal  class TripHomeDeleteAction(private val onDelete : kotlin.Function1<pl.renlania.data.trip.Trip, kotlin.Unit>,private val trip : pl.renlania.data.trip.Trip) : Function0<Unit> {
    override fun invoke() {
        onDelete(trip)
    }
}
