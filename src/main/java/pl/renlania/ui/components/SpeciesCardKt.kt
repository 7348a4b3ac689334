package pl.renlania.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pl.renlania.data.atlas.Edibility
import pl.renlania.data.atlas.Species
import pl.renlania.ui.theme.cardBg
import pl.renlania.ui.theme.kora
import pl.renlania.ui.theme.las
import pl.renlania.ui.theme.lasDeep

@Composable
private fun SafetyPanel(species: Species) {
    // The order of branches sets priority: only the first match is shown, so a deadly or poisonous
    // species never shows the protected panel, and a protected one hides its inedible or warning
    // text. Moving a branch changes which single message wins.
    val (frame, heading, body) = when {
        species.edibility == Edibility.SMIERTELNY -> Triple(
            getColor(Edibility.SMIERTELNY),
            "☠ Śmiertelnie trujący - nie zbieraj",
            species.warning ?: "Nie dotykaj, nie wkładaj do koszyka.",
        )

        species.edibility == Edibility.TRUJACY -> Triple(
            getColor(Edibility.TRUJACY),
            "✕ Trujący - nie zbieraj",
            species.warning ?: "Wywołuje zatrucie.",
        )

        // The warning is appended after the fixed sentence; with no warning the body ends in a
        // trailing space.
        species.protected -> Triple(
            protectedColor,
            "🛡 Gatunek chroniony - zbiór zabroniony",
            "Możesz go sfotografować i zanotować obserwację. ${species.warning ?: ""}",
        )

        species.edibility == Edibility.NIEJADALNY -> Triple(
            getColor(Edibility.NIEJADALNY),
            "Niejadalny",
            species.warning ?: "Nie nadaje się do jedzenia.",
        )

        // Any warning on an otherwise edible, unprotected species outranks the cooking note and
        // the lookalike hint, and uses the WARUNKOWO colour.
        species.warning != null -> Triple(
            getColor(Edibility.WARUNKOWO),
            "⚠ Uwaga",
            species.warning,
        )

        species.edibility == Edibility.WARUNKOWO -> Triple(
            getColor(Edibility.WARUNKOWO),
            "! Jadalny wyłącznie po obróbce",
            species.note ?: "Nie jedz na surowo.",
        )

        // Reached only when there is no warning and the species is not WARUNKOWO, so this hint
        // never stacks with those.
        species.dangerousLookalikes.isNotEmpty() -> Triple(
            getColor(Edibility.WARUNKOWO),
            "⚠ Ma groźnego sobowtóra",
            "Zanim zbierzesz - przeczytaj niżej, jak go odróżnić.",
        )

        else -> return
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(frame.copy(alpha = 0.1f))
            .padding(14.dp),
    ) {
        Text(
            text = heading,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            color = frame,
        )
        Text(
            text = body,
            fontSize = 14.sp,
            color = kora,
            modifier = Modifier.padding(top = 4.dp),
        )
    }
}

/** A titled block of the detail screen: 18 dp corners, 14 dp padding. */
@Composable
private fun Section(title: String, content: @Composable () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(cardBg)
            .padding(14.dp),
    ) {
        Text(
            text = title,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            color = lasDeep,
            modifier = Modifier.padding(bottom = 8.dp),
        )
        content()
    }
}

/** A label + value pair in the features block - label bold in las, value in kora. */
@Composable
private fun Feature(label: String, value: String) {
    Column(modifier = Modifier.padding(bottom = 8.dp)) {
        Text(
            text = label,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            color = las,
        )
        Text(
            text = value,
            fontSize = 14.sp,
            color = kora,
        )
    }
}
