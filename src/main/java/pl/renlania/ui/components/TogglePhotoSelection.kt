package pl.renlania.ui.components

import androidx.compose.runtime.MutableState
import pl.renlania.data.trip.TripPhoto

// Removes the photo from the selection, or adds it; once four are selected the oldest one is dropped.
internal class TogglePhotoSelection(
    private val index: Int,
    private val photo: TripPhoto,
    private val selected: MutableState<List<String>>,
) : Function0<Unit> {
    override fun invoke() {
        toggle()
    }

    /**
     * index is fixed when the lambda is built, so a photo seen as selected is always removed even
     * if the list changed since.
     */
    private fun toggle() {
        // At four or more, drop(1) removes the first, oldest entry before appending, so the list
        // never grows past four.
        selected.value = if (index >= 0) selected.value - photo.file else if (selected.value.size >= 4) selected.value.drop(
            1
        ) + photo.file else selected.value + photo.file
    }
}
