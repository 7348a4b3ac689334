package pl.renlania.ui.components

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import pl.renlania.data.trip.Trip
import pl.renlania.data.trip.TripPhoto

/**
 * Holds one pager page's arguments so it can act as a composable lambda taking the composer and
 * change flags.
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
) : (Composer?, Int) -> Unit {
  override fun invoke(
    composer: Composer?,
    changed: Int,
  ) {
    // Argument order must match photoPageContent exactly, with composer and changed passed through
    // last.
    photoPageContent(
      pagerState,
      onBack,
      photos,
      photo,
      isEditable,
      trip,
      pageState,
      zoomState,
      composer,
      changed
    )
  }
}
