package pl.renlania.ui.components

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import pl.renlania.data.trip.TripPhoto

/**
 * Captures the state a photo picker callback needs; the picked URI list, possibly empty, is
 * forwarded unchanged to onPhotosPicked.
 */
internal class PhotosPickedHandler(
  private val scope: CoroutineScope,
  private val pendingState: MutableState<List<TripPhoto>>,
  private val photosState: State<TripPhotosState>,
  private val context: Context,
  private val loadingState: State<Boolean>,
) : (List<Uri>) -> Unit {
  override fun invoke(it: List<Uri>) {
    onPhotosPicked(scope, pendingState, photosState, context, loadingState, it)
  }
}
