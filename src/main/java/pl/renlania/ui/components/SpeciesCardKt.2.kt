package pl.renlania.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pl.renlania.data.atlas.Species
import pl.renlania.ui.theme.kora

// A tappable row that shows a lookalike species with its thumbnail, its name,
// its edibility and protection badges, and a note below them.
@Composable
private fun LookalikeRow(species: Species, note: String, onClick: () -> Unit) {
    // Modifier order matters: the outer padding sits outside the clip so rows are spaced apart,
    // clickable comes after clip so the ripple stays within the rounded shape, and the last
    // padding insets the content inside the tinted area.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(species.edibility.color.copy(alpha = 0.07f))
            .clickable(onClick = onClick)
            .padding(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        SpeciesThumb(species, Modifier.size(72.dp).clip(RoundedCornerShape(12.dp)), iconSize = 22.dp)
        // Weight lets the text column fill the space beside the 72 dp thumbnail instead of pushing
        // past the row.
        Column(Modifier.weight(1f).padding(start = 10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The name takes the remaining width so the arrow stays at the right edge even
                // when the name is short.
                Text(
                    species.full, fontSize = 15.sp, fontWeight = FontWeight.Bold,
                    color = kora, modifier = Modifier.weight(1f),
                )
                Text(" ›", fontSize = 15.sp, color = kora.copy(alpha = 0.5f))
            }
            Row(Modifier.padding(vertical = 3.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                EdibilityBadge(species.edibility, fontSize = 10.sp)
                // The protection badge is shown only for protected species.
                if (species.protected) ProtectedBadge(fontSize = 10.sp)
            }
            Text(note, fontSize = 13.sp, color = kora)
        }
    }
}
