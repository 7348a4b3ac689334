package pl.renlania.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pl.renlania.ui.theme.kora
import pl.renlania.ui.theme.las
import pl.renlania.ui.theme.lasDeep
import pl.renlania.ui.theme.mech

private val MONTH_LETTERS = listOf("I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII")

/** Pasek sezonu — każdy miesiąc, wypełniony gdy jest sezon.
 *  compact = true to miniaturowa wersja bez liter miesięcy. */
@Composable
fun MonthsBar(
    months: Set<Int>,
    currentMonth: Int,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
) {
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(if (compact) 1.dp else 3.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Months are numbered 1 to 12, so values in months outside that range are ignored, and an
        // empty set draws every segment in the faded colour.
        for (m in 1..12) {
            val inSeason = months.contains(m)
            // Equal weight gives each of the twelve months the same width, whatever the total
            // width of the bar.
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // RoundedCornerShape(50) is a percentage, giving fully rounded ends whatever the
                // segment height (4 dp compact, 10 dp full).
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(if (compact) 4.dp else 10.dp)
                        .clip(RoundedCornerShape(50))
                        .background(if (inSeason) las else lasDeep.copy(alpha = 0.08f)),
                )
                // The compact bar draws no labels at all, so currentMonth has no visible effect
                // when compact is true.
                if (!compact) {
                    Text(
                        text = MONTH_LETTERS[m - 1],
                        color = if (m == currentMonth) lasDeep else kora.copy(alpha = 0.5f),
                        fontSize = 9.sp,
                        fontWeight = if (m == currentMonth) FontWeight.ExtraBold else FontWeight.Normal,
                    )
                }
            }
        }
    }
}

/** Plakietka „rośnie teraz". */
@Composable
fun SeasonNowBadge(modifier: Modifier = Modifier) {
    Text(
        text = "🌱 rośnie teraz",
        modifier = modifier
            .clip(RoundedCornerShape(50))
            .background(las)
            .padding(horizontal = 8.dp, vertical = 2.dp),
        color = Color.White,
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
    )
}

/**
 * Tile pairing a large value with a small caption underneath; its width comes from the caller's
 * modifier.
 */
@Composable
private fun MiniStat(value: String, caption: String, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .background(mech.copy(alpha = 0.18f))
            .padding(10.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(text = value, color = lasDeep, fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Text(text = caption, color = kora.copy(alpha = 0.65f), fontSize = 11.sp)
    }
}

/** Ostrzeżenie o bezpieczeństwie przy zbieraniu grzybów. */
@Composable
fun Disclaimer(modifier: Modifier = Modifier) {
    // The safety text is a single string joined with "+" so it wraps as one paragraph rather than
    // as separate lines.
    Text(
        text = "Atlas nie zastępuje grzyboznawcy. Nie jedz grzyba, co do którego nie masz " +
            "100% pewności. W sezonie grzyby bezpłatnie sprawdzisz w punktach konsultacji " +
            "grzyboznawczych przy stacjach sanitarno-epidemiologicznych. " +
            "Podejrzenie zatrucia: dzwoń 112, zachowaj resztki grzybów.",
        modifier = modifier.padding(horizontal = 4.dp, vertical = 8.dp),
        color = kora.copy(alpha = 0.55f),
        fontSize = 12.sp,
    )
}
