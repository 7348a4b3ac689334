/*
 * Computes straight-line distances from the current position to spots and regions, turns them into
 * short labels, and draws the small pieces of the Map screen's top bar: coloured score badges and
 * clickable chips with one-line titles. The region overload returns exactly 0.0 when the position
 * lies inside the region, and distanceLabel turns that 0.0 into "tutaj" instead of a distance. The
 * two hint builders return null when there is nothing to show, so callers can skip the line.
 */
package pl.renlania.ui.screens

import android.location.Location
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt
import org.maplibre.android.geometry.LatLng
import pl.renlania.data.api.RegionDto
import pl.renlania.data.api.SpotDto
import pl.renlania.data.trip.formatDistance
import pl.renlania.ui.components.dayPhrase
import pl.renlania.ui.theme.ScoreLevel
import pl.renlania.ui.theme.onHeader

// Pieces of the Map screen's top bar: region and spot chips.

/** Odległość w km w linii prostej. */
internal fun distanceKm(here: LatLng, lat: Double, lon: Double): Double {
    // Location.distanceBetween writes the distance in metres into the first array slot, and
    // dividing by 1000 gives kilometres, e.g. 2500 m gives 2.5.
    val out = FloatArray(1)
    Location.distanceBetween(here.latitude, here.longitude, lat, lon, out)
    return out[0] / 1000.0
}

/** Do regionu: 0, gdy jesteśmy w jego granicach, inaczej do jego środka. */
internal fun distanceKm(here: LatLng, lat: Double, lon: Double, region: RegionDto): Double =
    if (region.contains(here.latitude, here.longitude)) 0.0 else distanceKm(here, lat, lon)

/**
 * Only an exact 0.0, which comes from the region overload, counts as "here". Every other value is
 * converted back to metres for formatDistance, e.g. 1.2 km is passed as 1200.
 */
internal fun distanceLabel(km: Double): String = if (km == 0.0) "tutaj" else formatDistance(km * 1000)

/** Wynik w kolorze poziomu. */
@Composable
internal fun ScoreBadge(score: Double, level: String, selected: Boolean = false) {
    // The level string picks the badge and text colours, while the number is rounded for display,
    // e.g. 72.5 shows as 73. A selected badge gets 10 dp of side padding instead of 8.
    val lvl = ScoreLevel.of(level)
    Text(
        score.roundToInt().toString(),
        Modifier.clip(RoundedCornerShape(10.dp)).background(lvl.color)
            .padding(horizontal = if (selected) 10.dp else 8.dp, vertical = 4.dp),
        color = lvl.onColor, fontSize = 15.sp, fontWeight = FontWeight.ExtraBold,
    )
}

@Composable
internal fun Chip(onClick: () -> Unit, selected: Boolean = false, content: @Composable RowScope.() -> Unit) {
    // Clipping comes before the background so the plate follows the rounded corners. The border is
    // added only when selected. Clickable comes before the padding, so taps on the padded edge
    // also count.
    Row(
        // Selected: a brighter plate with a cream outline, so the cream content stays readable.
        Modifier.clip(RoundedCornerShape(16.dp)).background(onHeader.copy(alpha = if (selected) 0.26f else 0.12f))
            .then(if (selected) Modifier.border(2.dp, onHeader, RoundedCornerShape(16.dp)) else Modifier)
            .clickable(onClick = onClick).padding(horizontal = 8.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}

@Composable
internal fun ChipTitle(text: String, selected: Boolean = false) {
    // Titles are held to one line with an ellipsis, so a long name cannot make the chip grow
    // taller.
    Text(
        text, color = onHeader, fontSize = 13.sp, fontWeight = if (selected) FontWeight.ExtraBold else FontWeight.Bold,
        maxLines = 1, overflow = TextOverflow.Ellipsis,
    )
}

/** Najlepsze miejsce regionu danego dnia. */
internal fun bestDayLine(best: SpotDto?): String? = best?.let { "najlepiej: ${it.place ?: it.forest}" }

/** Lepszy dzień niż dziś, jeśli jest. */
internal fun bestDayHint(bestDay: String?, bestDayScore: Double?, score: Double): String? =
    if (bestDay != null && bestDayScore != null && bestDayScore > score) {
        "najlepiej ${dayPhrase(bestDay)} (${bestDayScore.roundToInt()})"
    } else null
