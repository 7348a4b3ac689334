package pl.renlania.ui.screens

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import pl.renlania.data.trip.Trip

/**
 * Gives the trip list body the data, the photo picker launcher, the sheet state and the per-trip
 * open, edit and delete callbacks.
 */
internal class TripHomeListItems(
    private val items: List<Trip>,
    private val launcher: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    private val onAddClick: () -> Unit,
    private val onRefresh: () -> Unit,
    private val showSheet: MutableState<Boolean>,
    private val onOpen: (Trip) -> Unit,
    private val onEdit: (Trip) -> Unit,
    private val onDelete: (Trip) -> Unit,
) : (LazyListScope) -> Unit {
    /**
     * Builds the items into the given LazyListScope by forwarding everything to tripListItems.
     */
    override fun invoke(scope: LazyListScope) =
        tripListItems(items, launcher, onAddClick, onRefresh, showSheet, onOpen, onEdit, onDelete, scope)
}
