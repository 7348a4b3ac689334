/*
 * Draws a full-width header block with rounded bottom corners on the theme's headerBg colour. From
 * top to bottom it stacks a round back button, a decorative emoji, a bold title and an optional
 * subtitle. Text and the button tint use onHeader, and the button and subtitle use it at reduced
 * alpha.
 */
package pl.renlania.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pl.renlania.ui.theme.headerBg
import pl.renlania.ui.theme.onHeader

@Composable
fun ScreenHeader(
    emoji: String,
    title: String,
    subtitle: String? = null,
    onBack: () -> Unit
) {
    // Clip comes before background so the fill takes the rounded shape, and padding comes after
    // background so the padded margin is filled too.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(bottomStart = 28.dp, bottomEnd = 28.dp))
            .background(headerBg)
            .padding(start = 20.dp, end = 20.dp, top = 12.dp, bottom = 20.dp)
    ) {
        // A 44dp circular surface that calls onBack when tapped, tinted with onHeader at 12%
        // opacity.
        Surface(
            onClick = onBack,
            shape = CircleShape,
            color = onHeader.copy(alpha = 0.12f),
            modifier = Modifier.size(44.dp)
        ) { Box(contentAlignment = Alignment.Center) { Text("←", color = onHeader, fontSize = 22.sp) } }
        // Emoji jest ozdobą, więc nie trafia do czytników ekranu.
        Text(
            emoji,
            fontSize = 34.sp,
            modifier = Modifier
                .padding(top = 10.dp)
                .clearAndSetSemantics { }
        )
        Text(title, color = onHeader, fontSize = 26.sp, fontWeight = FontWeight.Bold, lineHeight = 30.sp)
        // A null subtitle leaves out both the text and its 6dp top gap, while an empty string
        // still adds the gap.
        if (subtitle != null) {
            Text(
                subtitle,
                color = onHeader.copy(alpha = 0.8f),
                fontSize = 15.sp,
                lineHeight = 20.sp,
                modifier = Modifier.padding(top = 6.dp)
            )
        }
    }
}
