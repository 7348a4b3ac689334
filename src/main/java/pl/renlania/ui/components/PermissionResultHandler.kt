package pl.renlania.ui.components

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import pl.renlania.data.trip.TripPhoto

/**
 * Binds the state a permission callback needs so the granted flag alone can be passed on; every
 * call forwards to onPermissionResult.
 */
internal class PermissionResultHandler(
  private val scope: CoroutineScope,
  private val pendingState: MutableState<List<TripPhoto>>,
  private val context: Context,
  private val loadingState: MutableState<Boolean>,
  private val photosState: State<TripPhotosState>,
) : (Boolean) -> Unit {
  override fun invoke(it: Boolean) {
    onPermissionResult(scope, pendingState, context, loadingState, photosState, it)
  }
}
