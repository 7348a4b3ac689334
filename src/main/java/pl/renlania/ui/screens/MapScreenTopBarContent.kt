/*
 * Emits a region's top-bar content: a score badge for the average, a spacer and a column holding
 * the region name and a one-line subtitle. The subtitle joins an optional distance from the user's
 * position and an optional best-spot score with a middle dot. No row is created here, so the
 * caller's layout arranges the three pieces.
 */
package pl.renlania.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt
import org.maplibre.android.geometry.LatLng
import pl.renlania.data.api.RegionDto
import pl.renlania.data.api.SpotDto
import pl.renlania.ui.theme.ScoreLevel
import pl.renlania.ui.theme.onHeader

internal class MapScreenTopBarContent(
    internal val avg: Double,
    internal val r: RegionDto,
    internal val byNearest: Boolean,
    internal val here: LatLng?,
    internal val best: SpotDto?,
    internal val day: String,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The level id comes from the same average as the badge value, so the two always agree.
        ScoreBadge(avg, ScoreLevel.idOf(avg))
        Spacer(Modifier.width(8.dp))
        // If byNearest is false and the best spot scores 87.6 on day, the subtitle reads
        // "najlepiej 88". If both parts are null, the text is empty.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            content = {
                ChipTitle(r.name)
                val distanceAt: String? = if (byNearest) {
                    // Whenever byNearest is true, here must be non-null, or the !! below throws.
                    val hereValue: LatLng? = here
                    distanceLabel(
                        distanceKm(hereValue!!, r.centerLat, r.centerLon, r))
                } else null
                val bestAt: String? = best?.let {
                    "najlepiej " + it.scoreOn(day).roundToInt()
                }
                Text(
                    text = listOfNotNull(distanceAt, bestAt).joinToString(" · "),
                    color = onHeader.copy(alpha = 0.7f),
                    fontSize = 11.sp,
                    maxLines = 1)
            })
    }
}
