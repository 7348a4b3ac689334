/*
 * Draws one spot chip of the lazy strip for a list index, with the badge showing the spot's score
 * and level for the day. A chip counts as selected when the spot equals selectedSpot. That flag
 * goes to the chip, badge and title, and it raises the detail text alpha from 0.7 to 0.75. The
 * forest is only used as detail when a place name took the title, so it never appears twice on one
 * chip.
 */
package pl.renlania.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.maplibre.android.geometry.LatLng
import pl.renlania.data.api.SpotDto
import pl.renlania.ui.theme.onHeader
import pl.renlania.ui.theme.ScoreLevel

/** Item content of the spot chip strip: one chip per spot, the selected one highlighted. */
class TopBarSpotItem(
    private val items: List<SpotDto>,
    private val selectedSpot: SpotDto?,
    private val onSpot: (SpotDto) -> Unit,
    private val day: String,
    private val byNearest: Boolean,
    private val here: LatLng?
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        key: LazyItemScope,
        it: Int
    ) {
        val spot = items[it]
        val selected = spot == selectedSpot
        // The click lambda is remembered per callback and spot, so recomposition keeps the same
        // instance unless either changes.
        Chip(remember(onSpot, spot) { { onSpot(spot) } }, selected) {
            ScoreBadge(spot.scoreOn(day), spot.levelOn(day), selected)
            Spacer(Modifier.width(8.dp))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Titles the chip with the place name, falling back to the forest when the place
                // is null.
                ChipTitle(spot.place ?: spot.forest, selected)
                // Best-day hint first, else the forest or the level label; nearest mode puts the distance in front.
                val detail =
                    bestDayHint(spot.best_day, spot.best_day_score, spot.score)
                        ?: (spot.place?.let { spot.forest } ?: ScoreLevel.of(spot.level).label)
                Text(
                    when {
                        // Nearest mode requires a non-null here, since it is asserted with !!; the
                        // result reads as distance, dot, detail.
                        byNearest -> "${
                            distanceLabel(
                                distanceKm(
                                    here!!,
                                    spot.lat,
                                    spot.lon
                                )
                            )
                        } · $detail"

                        else -> detail
                    },
                    color = onHeader.copy(if (selected) 0.75f else 0.7f),
                    fontSize = 11.sp,
                    maxLines = 1
                )
            }
        }
    }
}
