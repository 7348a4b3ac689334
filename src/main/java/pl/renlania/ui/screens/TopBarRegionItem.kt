/*
 * Draws one region chip of the lazy strip for a list index, using the region's average on the day
 * for the badge score and its level. The smaller text line mixes the day's best-spot line with a
 * distance label in nearest mode. Fields carry the list and callbacks, so each invocation only
 * takes the item scope and index.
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
import pl.renlania.data.api.RegionDto
import pl.renlania.data.api.averageOn
import pl.renlania.data.api.bestOn
import pl.renlania.ui.theme.onHeader
import pl.renlania.ui.theme.ScoreLevel

/** Item content of the region chip strip: one chip per region for the given day. */
class TopBarRegionItem(
    private val items: List<RegionDto>,
    private val day: String,
    private val onRegion: (RegionDto) -> Unit,
    private val byNearest: Boolean,
    private val here: LatLng?
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(key: LazyItemScope, it: Int) {
        val region = items[it]
        // Falls back to the region's overall best_score when there is no average for the day.
        val avg = region.averageOn(day) ?: region.best_score
        // The region's best spot on that day.
        val bestDayText = region.bestOn(day)
        // The click lambda is remembered per callback and region, so recomposition reuses it
        // unless either changes.
        Chip(remember(onRegion, region) { { onRegion(region) } }) {
            ScoreBadge(avg, ScoreLevel.idOf(avg), false)
            Spacer(Modifier.width(8.dp))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                ChipTitle(region.name, false)
                val line = bestDayLine(bestDayText)
                // Nearest mode also needs a non-null location; otherwise the best line shows, or
                // the level label of the average when there is none.
                Text(
                    when {
                        // The distance leads, joined to the best line by a dot when one exists,
                        // else shown alone.
                        byNearest && here != null ->
                            line?.let { "${distanceLabel(distanceKm(here, region.centerLat, region.centerLon))} · $it" }
                                ?: distanceLabel(distanceKm(here, region.centerLat, region.centerLon))

                        else -> line ?: ScoreLevel.of(ScoreLevel.idOf(avg)).label
                    },
                    color = onHeader.copy(alpha = 0.7f),
                    fontSize = 11.sp
                )
            }
        }
    }
}
