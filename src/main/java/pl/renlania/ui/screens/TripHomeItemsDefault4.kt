package pl.renlania.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Row content for one trip card. Click handlers are remembered so they stay the same instance
 * until the callback or the trip changes.
 */
public  class TripHomeItemsDefault4(private val items : kotlin.collections.List<pl.renlania.data.trip.Trip>,private val onOpen : kotlin.Function1<pl.renlania.data.trip.Trip, kotlin.Unit>,private val onEdit : kotlin.Function1<pl.renlania.data.trip.Trip, kotlin.Unit>,private val onDelete : kotlin.Function1<pl.renlania.data.trip.Trip, kotlin.Unit>) : Function4<androidx.compose.foundation.lazy.LazyItemScope, kotlin.Int, androidx.compose.runtime.Composer, kotlin.Int, Unit> {
    override fun invoke(scope : LazyItemScope, index : Int, composer : Composer, changed : Int) {
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        // Work out which of scope and index changed unless the caller already told us.
        var dirty = if ((changed and 6) == 0) {
            (if (composer.changed(scope)) 4 else 2) or changed
        } else {
            changed
        }
        // Index bits 0x30 follow the same rule: 32 means changed, 16 means unchanged.
        if ((changed and 0x30) == 0) {
            dirty = dirty or if (composer.changed(index)) 32 else 16
        }
        // Skips only when the masked bits show neither scope nor index changed and the composer
        // permits skipping.
        if ((dirty and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, dirty, -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
            }
            // Throws if the list no longer holds this index.
            val trip = items[index]
            // Groups the three remembered handlers. Remembered slots are read by position, so
            // open, edit and delete must keep this order.
            composer.startReplaceGroup(1242705115)
            // Rebuild the handler when either the callback or the trip instance differs. Otherwise
            // the card would act on a stale trip.
            val openChanged = composer.changed(onOpen) or composer.changedInstance(trip)
            var openRemembered = composer.rememberedValue()
            // Composer.Empty means first composition, so a handler is always created then.
            if (openChanged || openRemembered === Composer.Empty) {
                openRemembered = TripHomeOpenAction(onOpen, trip)
                composer.updateRememberedValue(openRemembered)
            }
            val openAction = openRemembered as Function0<Unit>
            val editChanged = composer.changed(onEdit) or composer.changedInstance(trip)
            var editRemembered = composer.rememberedValue()
            if (editChanged || editRemembered === Composer.Empty) {
                editRemembered = TripHomeEditAction(onEdit, trip)
                composer.updateRememberedValue(editRemembered)
            }
            val editAction = editRemembered as Function0<Unit>
            val deleteChanged = composer.changed(onDelete) or composer.changedInstance(trip)
            var deleteRemembered = composer.rememberedValue()
            if (deleteChanged || deleteRemembered === Composer.Empty) {
                deleteRemembered = TripHomeDeleteAction(onDelete, trip)
                composer.updateRememberedValue(deleteRemembered)
            }
            // Passing 0 leaves TripCard to check all its own parameters for changes.
            TripCard(trip, openAction, editAction, deleteRemembered as Function0<Unit>, composer, 0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
