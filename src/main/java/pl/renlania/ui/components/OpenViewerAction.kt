/*
 * A no-argument action that writes the photo's file into viewerAt, so any composable reading that
 * state recomposes with the new value.
 */
package pl.renlania.ui.components

import androidx.compose.runtime.MutableState
import pl.renlania.data.trip.TripPhoto

private class OpenViewerAction(private val photo: TripPhoto, private val viewerAt: MutableState<String?>) :
  () -> Unit {
  override fun invoke() {
    viewerAt.value = photo.file
  }
}
