/*
 * Returns a LazyListScope builder that adds one list item per triple of photo file, Species and
 * accepted flag, each showing a rounded thumbnail over a one-line species label. Tapping an item
 * writes its file into the caller-owned fullPhoto state, which the caller can read to open that
 * photo.
 */
package pl.renlania.ui.screens

import pl.renlania.ui.components.TripPhotoThumb
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pl.renlania.data.atlas.Species
import pl.renlania.ui.theme.kora

// === Składniki — miniatury ze zdjęć, przez usera dołączonych =====
internal fun TripSummaryItem(
    items: List<Triple<String, Species, Boolean>>,
    fullPhoto: MutableState<String?>,
): LazyListScope.() -> Unit = {
    items(items) { (file, sp, accepted) ->
        // Klik w miniaturę otwiera zdjęcie na pełnym ekranie.
        val onClick = remember(file) { { fullPhoto.value = file } }
        // The whole 120 dp column is the tap target, and its width matches the thumbnail, so
        // maxLines keeps a long label on one line.
        Column(Modifier.width(120.dp).clickable(onClick = onClick)) {
            TripPhotoThumb(file, Modifier.size(120.dp).clip(RoundedCornerShape(14.dp)), 400)
            // The label is sp.short, prefixed with "✓ " when accepted is true; kora is the theme
            // token, so the colour follows Palette.dark.
            Text(
                (if (accepted) "✓ " else "") + sp.short,
                Modifier.padding(top = 4.dp), color = kora, fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold, maxLines = 1
            )
        }
    }
}
