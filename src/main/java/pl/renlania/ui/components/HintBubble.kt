/*
 * Shows dismissible hints keyed by a string, in two styles: an opaque card with a shadow, and a
 * lighter translucent strip. Both read the shared Hints.seen state. Each shows its hint only while
 * its key is absent from that set. Pressing the close button calls Hints.markSeen(key), which
 * hides every bubble or line using the same key, on this screen or any other.
 */
package pl.renlania.ui.components

import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.Icons
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pl.renlania.data.Hints
import pl.renlania.ui.theme.Brand
import pl.renlania.ui.theme.kora
import pl.renlania.ui.theme.kurka

/**
 * "Dymek" z objaśnieniem elementu ekranu. Widoczny, dopóki [key] nie trafi
 * do zbioru obejrzanych podpowiedzi ([Hints.seen]); przycisk obok tekstu
 * oznacza go jako obejrzany i dymek znika.
 */
@Composable
fun HintBubble(key: String, text: String, modifier: Modifier = Modifier) {
    // The delegate reads the flow's current set and recomposes whenever a new set is emitted, so
    // visibility follows every markSeen call.
    val seen by Hints.seen.collectAsState()
    // Visibility comes only from the seen set and is not kept locally. A key already seen at first
    // composition shows nothing. A key marked later fades out before it leaves composition. The
    // caller's modifier wraps the animated area, so its size and placement apply while it fades.
    AnimatedVisibility(
        visible = key !in seen,
        enter = fadeIn(),
        exit = fadeOut(),
        modifier = modifier,
    ) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            color = kurka,
            shadowElevation = 8.dp,
        ) {
            Row(
                modifier = Modifier.padding(start = 14.dp, top = 10.dp, end = 4.dp, bottom = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "👆",
                    modifier = Modifier.padding(end = 10.dp),
                    fontSize = 18.sp,
                )
                // weight(1f) gives the text the width left after the emoji and the close button.
                // Long hints wrap instead of pushing the button out of the row.
                Text(
                    text = text,
                    color = Brand.kora,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 18.sp,
                    modifier = Modifier.weight(1f),
                )
                // Oznacza podpowiedź jako obejrzaną.
                IconButton(
                    onClick = { Hints.markSeen(key) },
                    modifier = Modifier.size(36.dp),
                ) { Icon(Icons.Rounded.Close, "Rozumiem", tint = Brand.kora) }
            }
        }
    }
}

/**
 * Cienka linijka podpowiedzi — lżejsza wersja dymka, bez cienia,
 * na półprzezroczystym tle. Znika po oznaczeniu [key] jako obejrzanego.
 */
@Composable
fun HintLine(key: String, text: String, modifier: Modifier = Modifier) {
    val seen by Hints.seen.collectAsState()
    AnimatedVisibility(
        visible = key !in seen,
        enter = fadeIn(),
        exit = fadeOut(),
        modifier = modifier,
    ) {
        // clip comes before background so the 22% alpha fill follows the rounded corners. padding
        // comes after background so the fill also covers the padded area.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(kurka.copy(alpha = 0.22f))
                .padding(start = 12.dp, top = 6.dp, end = 2.dp, bottom = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weighted column takes the remaining width, so the text wraps and the 32dp close
            // button stays in view.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = text,
                    color = kora,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    lineHeight = 16.sp,
                )
            }
            // Uses the same markSeen call as HintBubble, so dismissing a line also hides a bubble
            // with the same key.
            IconButton(
                onClick = { Hints.markSeen(key) },
                modifier = Modifier.size(32.dp),
            ) { Icon(Icons.Rounded.Close, "Rozumiem", Modifier.size(18.dp), kora) }
        }
    }
}
