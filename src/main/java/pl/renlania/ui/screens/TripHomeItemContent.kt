/*
 * Renders the trip at a given list index as a TripCard, handing it open, edit and delete actions
 * that each call the matching callback with that trip.
 */
package pl.renlania.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import pl.renlania.data.trip.Trip

/** One trip card of the history list, with its open, edit and delete actions. */
internal class TripHomeItemContent(
    private val items: List<Trip>,
    private val onOpen: (Trip) -> Unit,
    private val onEdit: (Trip) -> Unit,
    private val onDelete: (Trip) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val trip = items[index]
        // Each action is remembered per callback and trip, so recompositions reuse the same
        // instance until either of them changes.
        TripCard(
            trip,
            remember(onOpen, trip) { TripHomeOpenAction(onOpen, trip) },
            remember(onEdit, trip) { TripHomeEditAction(onEdit, trip) },
            remember(onDelete, trip) { TripHomeDeleteAction(onDelete, trip) },
        )
    }
}
