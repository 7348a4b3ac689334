/*
 * Draws one 96 dp square entry for a lazy list of photos, stacking three layers in a Box: a
 * rounded thumbnail, a circular remove button and the photo kind's emoji. The list and the removal
 * callback are fixed at construction, and Item picks its photo by index. Removal only reports the
 * photo's file string through onRemove and changes no state here.
 */
package pl.renlania.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pl.renlania.data.trip.TripPhoto

internal class PendingPhotoStripItem(
  private val items: List<TripPhoto>,
  private val onRemove: (String) -> Unit,
) {

  /**
   * The index must be inside items, or the lookup below throws IndexOutOfBoundsException.
   */
  @Composable
  fun LazyItemScope.Item(index: Int) {
    val photo = items[index]
    // Box draws later children on top, so the button and the emoji overlay the thumbnail.
    Box(Modifier.size(96.dp)) {
      TripPhotoThumb(
        photo.file,
        Modifier
          .fillMaxSize()
          .clip(RoundedCornerShape(14.dp)),
      )
      // Padding comes before size, so the 26 dp circle sits 4 dp in from the top-right corner. The
      // click area is limited to that circle's bounds.
      Box(
        Modifier
          .align(Alignment.TopEnd)
          .padding(4.dp)
          .size(26.dp)
          .clip(CircleShape)
          .background(Color.Black.copy(alpha = 0.55f))
          .clickable { onRemove(photo.file) },
        contentAlignment = Alignment.Center,
      ) {
        Icon(
          Icons.Rounded.Close, "Usuń zdjęcie", Modifier.size(16.dp),
          tint = Color.White
        )
      }
      // The emoji is anchored to the bottom-left corner, opposite the remove button.
      Text(
        photo.kind.emoji,
        Modifier
          .align(Alignment.BottomStart)
          .padding(5.dp),
        fontSize = 13.sp,
      )
    }
  }
}
