package pl.renlania.ui.screens

import androidx.compose.foundation.lazy.LazyListScope

/**
 * Gives the trip list body the data, the photo picker launcher, the sheet state and the per-trip
 * open, edit and delete callbacks.
 */
internal  class TripScreenLambda30(private val items : kotlin.collections.List<pl.renlania.data.trip.Trip>,private val launcher : androidx.activity.compose.ManagedActivityResultLauncher<androidx.activity.result.PickVisualMediaRequest, android.net.Uri?>,private val onAddClick : kotlin.Function0<kotlin.Unit>,private val onRefresh : kotlin.Function0<kotlin.Unit>,private val showSheet : androidx.compose.runtime.MutableState<kotlin.Boolean>,private val onOpen : kotlin.Function1<pl.renlania.data.trip.Trip, kotlin.Unit>,private val onEdit : kotlin.Function1<pl.renlania.data.trip.Trip, kotlin.Unit>,private val onDelete : kotlin.Function1<pl.renlania.data.trip.Trip, kotlin.Unit>) : Function1<androidx.compose.foundation.lazy.LazyListScope, Unit> {
    /**
     * Builds the items into the given LazyListScope by forwarding everything to tripListItems.
     */
    override fun invoke(scope : LazyListScope) : Unit =
        tripListItems(items, launcher, onAddClick, onRefresh, showSheet, onOpen, onEdit, onDelete, scope)
}
