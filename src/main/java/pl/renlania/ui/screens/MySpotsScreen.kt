/*
 * Shows the spots kept in MySpotsStore as one scrolling list, newest first, with a header whose
 * subtitle gives the count in Polish plural form. Each row shows name, optional note, date added
 * and, when present, a score badge. A tap writes "m:" plus the spot id into
 * HarvestAlerts.pendingOpen and only then calls onShowOnMap, so the value is in place before the
 * callback runs.
 */
package pl.renlania.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.roundToInt
import pl.renlania.data.alerts.HarvestAlerts
import pl.renlania.data.spots.MySpot
import pl.renlania.data.spots.MySpotsStore
import pl.renlania.ui.components.ScreenHeader
import pl.renlania.ui.theme.cardBg
import pl.renlania.ui.theme.kora
import pl.renlania.ui.theme.kremowy
import pl.renlania.ui.theme.lasDeep
import pl.renlania.ui.theme.ScoreLevel

/**
 * Day without leading zero, abbreviated Polish month, year. The zone is required because an
 * Instant has no calendar fields of its own. It is the device zone read once when this value is
 * first initialised.
 */
private val ADDED = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.forLanguageTag("pl"))
    .withZone(ZoneId.systemDefault())

/**
 * "Moje miejscówki" — lista zapisanych miejsc z prognozą.
 *
 * Tap na wiersz ustawia [HarvestAlerts.pendingOpen] na dane miejsce
 * i wywołuje [onShowOnMap].
 */
@Composable
fun MySpotsScreen(
    onBack: () -> Unit,
    onShowOnMap: () -> Unit,
) {
    // System back goes to the same onBack as the header arrow.
    BackHandler(onBack = onBack)
    // Each new list emitted by the store triggers recomposition; sorting happens on every pass.
    val rawSpots by MySpotsStore.spots.collectAsState()
    // Najnowsze u góry.
    val spots = rawSpots.sortedByDescending { it.createdAt }

    // Header, optional empty text, spot rows and bottom spacer all sit in one lazy list, so the
    // header scrolls away with the content.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .background(kremowy),
    ) {
        item {
            // Count example: 22 gives "22 miejsca" and 12 gives "12 miejsc". Zero never reaches
            // plural because of the empty branch.
            ScreenHeader(
                emoji = "📍",
                title = "Moje miejscówki",
                subtitle = if (rawSpots.isEmpty()) {
                    "Tu wylądują miejsca, które zapiszesz na mapie - " +
                        "z notatką i prognozą."
                } else {
                    "${rawSpots.size} ${
                        plural(rawSpots.size, "miejsce", "miejsca", "miejsc")
                    } zapisanych tylko w tym telefonie."
                },
                onBack = onBack,
            )
        }

        // With no spots the items block below emits nothing, so this is the only body item.
        if (rawSpots.isEmpty()) {
            item { EmptyState() }
        }

        // Stabilne klucze po id miejsca.
        items(spots, key = { it.id }) { spot ->
            SpotRow(
                spot = spot,
                onShowOnMap = {
                    HarvestAlerts.pendingOpen.value = "m:" + spot.id
                    onShowOnMap()
                },
            )
        }

        // Keeps the last card clear of the bottom edge.
        item { Spacer(Modifier.height(24.dp)) }
    }
}

@Composable
private fun SpotRow(
    spot: MySpot,
    onShowOnMap: () -> Unit,
) {
    // Outer padding comes before clip, so the gaps between cards are not clickable. Clip comes
    // before background and clickable, so the fill and ripple follow the rounded corners. The
    // inner padding applies after clickable, so the whole card is the touch target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 5.dp)
            .clip(RoundedCornerShape(18.dp))
            .background(cardBg)
            .clickable(
                onClickLabel = "Pokaż ${spot.name} na mapie",
                role = Role.Button,
                onClick = onShowOnMap,
            )
            .padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1 gives the text column whatever width the badge and chevron leave, so a long
        // name ellipsizes instead of pushing them out.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = spot.name,
                color = lasDeep,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // A note that is null, empty or only whitespace adds no line.
            spot.note?.takeIf { it.isNotBlank() }?.let { note ->
                Text(
                    text = note,
                    color = kora,
                    fontSize = 13.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.padding(top = 2.dp),
                )
            }
            // createdAt is read as epoch milliseconds.
            Text(
                text = "dodana ${ADDED.format(Instant.ofEpochMilli(spot.createdAt))}",
                color = kora.copy(alpha = 0.65f),
                fontSize = 12.sp,
                modifier = Modifier.padding(top = 2.dp),
            )
        }
        // Without a forecast there is no badge. Its colours and label come from the level via
        // ScoreLevel.of.
        spot.forecast?.let { f ->
            val lvl = ScoreLevel.of(f.level)
            // Prognoza z dnia zapisu; gdy nie jest dzisiejsza, zamiast
            // etykiety poziomu pokazujemy "nieaktualne".
            Column(
                modifier = Modifier
                    .padding(start = 10.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(lvl.color)
                    .padding(horizontal = 10.dp, vertical = 6.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // roundToInt rounds halves upward, e.g. 6.5 shows "7" and 6.4 shows "6".
                Text(
                    text = f.score.roundToInt().toString(),
                    color = lvl.onColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.ExtraBold,
                )
                Text(
                    text = if (spot.forecastIsToday) lvl.label else "nieaktualne",
                    color = lvl.onColor.copy(alpha = 0.85f),
                    fontSize = 10.sp,
                )
            }
        }
        // Cleared semantics keep screen readers from announcing the arrow.
        Text(
            text = "›",
            color = lasDeep,
            fontSize = 22.sp,
            modifier = Modifier
                .padding(start = 8.dp)
                .clearAndSetSemantics {}, // ozdobnik; etykietę niesie wiersz
        )
    }
}

/** Polska odmiana: 1 miejsce, 2–4 miejsca (poza 12–14), 5 miejsc. */
internal fun plural(n: Int, one: String, few: String, many: String): String = when {
    // Only exactly 1 takes the singular. 21 ends in 1 but falls to "many".
    n == 1 -> one
    // Example: 22 gives 22 % 10 = 2 and 22 % 100 = 22, so "few". 13 gives 3 but 13 % 100 = 13, so
    // "many". Negative n yields negative remainders and lands in "many".
    n % 10 in 2..4 && n % 100 !in 12..14 -> few
    else -> many
}

/**
 * Hint shown in place of rows when nothing is saved.
 */
@Composable
private fun EmptyState() {
    Text(
        "Nie masz jeszcze zapisanych miejsc. Przytrzymaj palec na mapie, by zapisać miejsce z prognozą.",
        color = kora.copy(alpha = 0.7f), fontSize = 14.sp, lineHeight = 20.sp,
        modifier = Modifier.padding(24.dp),
    )
}
