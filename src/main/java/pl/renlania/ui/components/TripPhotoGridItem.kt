/*
 * Draws one selectable photo thumbnail for a lazy row, picked by index from a fixed photo list.
 * Selection lives in a shared MutableState list of file names. A photo's position in that list
 * sets both its highlighted border and its numbered badge. A click hands that position to
 * TogglePhotoSelection, which rewrites the shared list. Every item reads and writes the same
 * state, so badge numbers shift for all items when one is removed.
 */
package pl.renlania.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pl.renlania.data.trip.TripPhoto
import pl.renlania.ui.theme.kora
import pl.renlania.ui.theme.kurka

class TripPhotoGridItem(
    private val items: List<TripPhoto>,
    private val selected: MutableState<List<String>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // items[i] throws for an index outside the list; the dialog's LazyRow only passes 0 until
        // photos.size.
        val photo = items[i]
        // indexOf gives -1 for an unselected file, and each branch below tests >= 0, so -1 means
        // unselected; duplicate file names would all report the first position.
        val selectionIndex = selected.value.indexOf(photo.file)
        // Keyed on selectionIndex because TogglePhotoSelection captures it at creation; a stale
        // index would add a photo that should be removed, or the reverse.
        val onClick = remember(selected, selectionIndex, photo) {
            TogglePhotoSelection(selectionIndex, photo, selected)
        }
        Box(
            modifier = Modifier
                .size(76.dp)
                .clip(RoundedCornerShape(12.dp))
                .clickable(onClick = onClick)
                .then(
                    if (selectionIndex >= 0) Modifier.border(3.dp, kurka, RoundedCornerShape(12.dp))
                    else Modifier
                ),
        ) {
            TripPhotoThumb(photo.file, Modifier.fillMaxSize(), 250)
            if (selectionIndex >= 0) {
                // Position of the photo in the selection, shown as a badge in the corner
                Text(
                    text = (selectionIndex + 1).toString(),
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(4.dp)
                        .size(20.dp)
                        .clip(CircleShape)
                        .background(kurka)
                        .padding(top = 2.dp),
                    color = kora,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
            } else {
                // Unselected photos are dimmed by a 30% black overlay drawn over the thumbnail.
                Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.3f)))
            }
        }
    }
}
