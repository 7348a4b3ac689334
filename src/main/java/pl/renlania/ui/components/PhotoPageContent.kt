/*
 * A composable function object that holds the pager state, back callback, photo list, current
 * photo, edit flag, trip and two mutable states. Invoking it passes all of them, in the same
 * order, to photoPageContent.
 */
package pl.renlania.ui.components

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import pl.renlania.data.trip.Trip
import pl.renlania.data.trip.TripPhoto

/**
 * The MutableState fields are shared references, so writes made through them reach the creator's
 * state.
 */
internal class PhotoPageContent(
  private val pagerState: PagerState,
  private val onBack: () -> Unit,
  private val photos: List<TripPhoto>,
  private val photo: TripPhoto,
  private val isEditable: Boolean,
  private val trip: Trip,
  private val pageState: MutableState<Int>,
  private val zoomState: MutableState<Boolean>,
) : @Composable () -> Unit {
  @Composable
  override fun invoke() {
    photoPageContent(
      pagerState,
      onBack,
      photos,
      photo,
      isEditable,
      trip,
      pageState,
      zoomState,
    )
  }
}
