package pl.renlania.ui.screens

import androidx.compose.runtime.Composer

/**
 * Captures the trip, the list, the visible range, the selected photo index and every editor
 * callback, so the editor body can be recomposed as a parameterless composable.
 */
internal  class TripScreenLambda199(private val trip : pl.renlania.data.trip.Trip,private val items : kotlin.collections.List<pl.renlania.data.trip.Trip>,private val enabled : kotlin.Boolean,private val onTitleChange : kotlin.Function1<kotlin.String, kotlin.Unit>,private val onNotesChange : kotlin.Function1<kotlin.String, kotlin.Unit>,private val onDateChange : kotlin.Function1<kotlin.String, kotlin.Unit>,private val onPlaceChange : kotlin.Function1<kotlin.String, kotlin.Unit>,private val onPhotosChange : kotlin.Function1<kotlin.String, kotlin.Unit>,private val onAddPhoto : kotlin.Function0<kotlin.Unit>,private val onSave : kotlin.Function0<kotlin.Unit>,private val onCancel : kotlin.Function0<kotlin.Unit>,private val selectedPhoto : kotlin.Int,private val onClear : kotlin.Function0<kotlin.Unit>,private val firstVisible : kotlin.Int,private val lastVisible : kotlin.Int) : Function2<androidx.compose.runtime.Composer, kotlin.Int, Unit> {
    /**
     * Argument order must match tripEditorContent exactly. Several callbacks share the same
     * String-to-Unit type, so a swap would still compile.
     */
    override fun invoke(composer : Composer, changed : Int) : Unit =
        tripEditorContent(trip, items, enabled, onTitleChange, onNotesChange, onDateChange, onPlaceChange, onPhotosChange,
            onAddPhoto, onSave, onCancel, selectedPhoto, onClear, firstVisible, lastVisible, composer, changed)
}
