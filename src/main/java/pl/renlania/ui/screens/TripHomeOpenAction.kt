package pl.renlania.ui.screens

/**
 * Fixes one trip into a no-argument click handler for its card.
 */
internal  class TripHomeOpenAction(private val onOpen : kotlin.Function1<pl.renlania.data.trip.Trip, kotlin.Unit>,private val trip : pl.renlania.data.trip.Trip) : Function0<Unit> {
    override fun invoke() {
        onOpen(trip)
    }
}
