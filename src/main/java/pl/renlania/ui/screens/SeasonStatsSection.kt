/*
 * Builds the season statistics section from the trip history held by TripStore. SeasonStatsSection
 * collects the history and derives the seasons and the selected year. It asks
 * SeasonStatsCalculator for that year's SeasonStats and passes the result to a column of cards: a
 * hero summary, a month calendar, records, species, first finds, and forecast and safety. Each
 * card reads only the SeasonStats it receives, and most of them share the StatCard frame. The hero
 * numbers and the month bars animate up from zero, driven by Animatable values keyed on the year.
 * Polish plural labels, month names and date formats come from the helpers and constants at the
 * end.
 */
package pl.renlania.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import java.time.Instant
import java.time.LocalDate
import java.time.Month
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

import kotlin.math.roundToInt

import pl.renlania.data.trip.SeasonStats
import pl.renlania.data.trip.SeasonStatsCalculator
import pl.renlania.data.trip.Trip
import pl.renlania.data.trip.TripStore
import pl.renlania.data.trip.formatDistance
import pl.renlania.data.trip.formatDuration
import pl.renlania.data.trip.mushroomsLabel
import pl.renlania.ui.components.SpeciesGlyph
import pl.renlania.ui.theme.Brand
import pl.renlania.ui.theme.cardBg
import pl.renlania.ui.theme.headerBg
import pl.renlania.ui.theme.kora
import pl.renlania.ui.theme.kremowy
import pl.renlania.ui.theme.kurka
import pl.renlania.ui.theme.las
import pl.renlania.ui.theme.lasDeep
import pl.renlania.ui.theme.mech
import pl.renlania.ui.theme.onHeader
import pl.renlania.ui.theme.rdza

/**
 * Sekcja „Sezon". Liczy wszystko w locie z wypraw z historii.
 */
@Composable
fun SeasonStatsSection(onStartTrip: () -> Unit = {}) {
    // Collecting the history StateFlow recomposes the section whenever the list changes. Every
    // derived value below is remembered with this list as a key, so it is recomputed when the list
    // changes and reused on other recompositions.
    val trips by TripStore.history.collectAsState()
    // The switcher chips come from the calculator's seasons. seasonYears is taken straight from
    // trip start times in the local zone and only feeds the initial selection and the hero's
    // previous-season hint.
    val seasons = remember(trips) { SeasonStatsCalculator.seasons(trips) }
    val seasonYears = remember(trips) { trips.map { yearOf(it.startedAt) }.toSet() }
    // The initial value is evaluated only on first composition and is then restored after
    // configuration changes. It selects the latest year with a trip, or the current year when the
    // history is empty, and later history updates do not move the selection. For example, trips in
    // 2022 and 2024 preselect 2024.
    var selectedYear by rememberSaveable {
        mutableStateOf(seasonYears.maxOrNull() ?: LocalDate.now().year)
    }
    // Statystyki wybranego sezonu liczone w locie przy każdej zmianie listy wypraw
    val stats = remember(trips, selectedYear) { SeasonStatsCalculator.compute(trips, selectedYear) }

    // The cards are stacked 12 dp apart. The all-time line appears only when at least one trip
    // exists.
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        if (trips.isNotEmpty()) AllTimeBar(trips)

        // Przełącznik sezonów — poziomo przewijany rząd.
        if (seasons.size > 1) {
            // The scroll state is remembered, so the switcher keeps its offset while chips
            // recompose on selection.
            val scroll = rememberScrollState()
            Row(
                modifier = Modifier.horizontalScroll(scroll),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // There is one pill per season. Tapping a pill sets selectedYear, which changes
                // the remember key of stats and reruns the calculation for that year.
                for (year in seasons) {
                    val selected = year == selectedYear
                    Surface(
                        onClick = { selectedYear = year },
                        shape = RoundedCornerShape(50),
                        color = if (selected) lasDeep else mech.copy(alpha = 0.2f),
                    ) {
                        Text(
                            text = "Sezon $year",
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                            color = if (selected) kremowy else lasDeep,
                            fontSize = 14.sp,
                            fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                        )
                    }
                }
            }
        }

        // previousYear is the greatest year with trips other than the selected one, so it can be
        // later than the selected season. It is null when every trip falls in the selected year or
        // when there are none, and that switches the hero's empty-state text and its button.
        SeasonHero(
            stats,
            seasonYears.filter { it != selectedYear }.maxOrNull(),
            onStartTrip,
        )
        // For an empty season only the hero is drawn. RecordsCard and ForecastAndSafetyCard may
        // still draw nothing on their own, and FirstsCard is skipped here when there are no first
        // finds.
        if (!stats.isEmpty) {
            MonthsCard(stats)
            RecordsCard(stats)
            SpeciesCard(stats)
            if (stats.firsts.isNotEmpty()) FirstsCard(stats)
            ForecastAndSafetyCard(stats)
        }
    }
}

/**
 * Converts epoch milliseconds to a calendar year in the device's default time zone. A trip started
 * just after local midnight on 1 January therefore counts for the new year even while UTC is still
 * in the old one.
 */
private fun yearOf(millis: Long): Int =
    Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).year

/** PL: 1 wyprawa / 2–4 wyprawy / 5 wypraw. */
private fun tripsLabel(n: Int): String = when {
    // Follows Polish plural rules. Exactly 1 is singular, and numbers ending in 2–4 take "wyprawy"
    // unless they end in 12–14. Everything else, including 0, takes "wypraw". For example, 22
    // gives 22 % 10 = 2 and 22 % 100 = 22, so "wyprawy"; 12 gives 12 % 100 = 12, so "wypraw".
    n == 1 -> "wyprawa"
    n % 10 in 2..4 && n % 100 !in 12..14 -> "wyprawy"
    else -> "wypraw"
}

/**
 * Shows one line of lifetime totals across all trips regardless of season: summed basket counts,
 * the number of trips and the summed distance, each with its label. The sums are remembered per
 * list, so they are not recomputed on every recomposition.
 */
@Composable
private fun AllTimeBar(trips: List<Trip>) {
    val total = remember(trips) { trips.sumOf { it.totalCount } }
    val distM = remember(trips) { trips.sumOf { it.distanceM } }
    Text(
        text = "Łącznie: $total ${mushroomsLabel(total)} · ${trips.size} ${tripsLabel(trips.size)} · ${formatDistance(distM)}",
        color = kora.copy(alpha = 0.8f),
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium,
    )
}

/**
 * Header card for the selected season. It shows the year, then either an empty-state message with
 * an optional call to action, or four animated tiles, the total time on trips and a year-over-year
 * mushroom comparison.
 */
@Composable
private fun SeasonHero(
    stats: SeasonStats,
    previousYear: Int? = null,
    onStartTrip: () -> Unit = {},
) {
    // Liczby rosną od zera; animacja startuje od nowa także przy zmianie sezonu w przełączniku.
    val progress = remember(stats.year) { Animatable(0f) }
    // Keyed on the year and the trip count, so adding a trip to the shown season replays the
    // count-up. Snapping to 0 first restarts the animation even when an earlier run already
    // reached 1.
    LaunchedEffect(stats.year, stats.trips) {
        progress.snapTo(0f)
        progress.animateTo(1f, tween(900, easing = FastOutSlowInEasing))
    }
    // Reading progress.value here recomposes the hero on every animation frame. g climbs from 0 to
    // 1 over 900 ms and scales each displayed number.
    val g = progress.value

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(22.dp))
            .background(headerBg)
            .padding(18.dp),
    ) {
        Text(
            text = "SEZON",
            color = kurka,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 2.sp,
        )
        Text(
            text = stats.year.toString(),
            color = onHeader,
            fontSize = 34.sp,
            fontWeight = FontWeight.ExtraBold,
        )
        // The empty-season text depends on whether another season has trips. If one does, the text
        // points there and no button is shown. If there are no trips at all, the text invites a
        // first trip and the onStartTrip button plus a hint follow.
        if (stats.isEmpty) {
            val text = if (previousYear != null)
                "W tym sezonie jeszcze nic. Twoje wyprawy z sezonu $previousYear są pod przyciskiem wyżej."
            else "Nie ma jeszcze żadnej wyprawy. Nagraj pierwszą, a tu pojawią się kilometry, koszyki i rekordy sezonu."
            Text(
                text = text,
                color = onHeader.copy(alpha = 0.75f),
                fontSize = 14.sp,
                lineHeight = 20.sp,
                modifier = Modifier.padding(top = 6.dp),
            )
            if (previousYear == null) {
                Button(
                    onClick = onStartTrip,
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = kurka, contentColor = Brand.kora,
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 12.dp)
                        .height(48.dp),
                ) {
                    Text("✎ Skomponuj wyprawę z pamięci", fontWeight = FontWeight.Bold)
                }
                Text(
                    text = "Byłeś już w lesie? Wyprawę z pamięci dodasz w zakładce Wyprawa.",
                    color = onHeader.copy(alpha = 0.6f),
                    fontSize = 12.sp,
                    modifier = Modifier.padding(top = 8.dp),
                )
            }
            // Leaves the Column content early, so the tiles, the time line and the comparison are
            // not composed for an empty season.
            return@Column
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Displayed values are the final values scaled by g and then rounded. For example, 37
            // mushrooms at g = 0.5 gives 18.5, shown as 19. Labels use the final counts, so the
            // plural form stays fixed during the animation.
            HeroTile("🍄", (stats.mushrooms * g).roundToInt().toString(), mushroomsLabel(stats.mushrooms), Modifier.weight(1f))
            HeroTile(
                "🥾",
                (stats.trips * g).roundToInt().toString(),
                tripsLabel(stats.trips),
                Modifier.weight(1f),
            )
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 10.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Distance is scaled by g before formatting, so its text counts up as well, while its
            // label stays fixed.
            HeroTile("📏", formatDistance(stats.distanceM * g), "przebyte", Modifier.weight(1f))
            // The label only distinguishes exactly 1 day from every other count.
            HeroTile(
                "🌲",
                (stats.daysInForest * g).roundToInt().toString(),
                if (stats.daysInForest == 1) "dzień w lesie" else "dni w lesie",
                Modifier.weight(1f),
            )
        }
        // Time is not animated. Trips added from memory appear as a suffix only when there is at
        // least one.
        Text(
            text = "⏱ ${formatDuration(stats.timeMs)} na wyprawach" +
                if (stats.manualTrips > 0) " · ${stats.manualTrips} z pamięci" else "",
            color = onHeader.copy(alpha = 0.7f),
            fontSize = 13.sp,
            modifier = Modifier.padding(top = 12.dp),
        )
        // Porównanie rok do roku, z liczbą grzybów z poprzedniego sezonu.
        stats.previousMushrooms?.let { prev ->
            val line = when {
                // A null previousMushrooms skips the comparison entirely. When the previous season
                // had zero mushrooms, no percentage can be computed. A positive current count then
                // gets a fixed up-arrow message, and zero against zero shows nothing.
                prev == 0 && stats.mushrooms > 0 -> "▲ w ${stats.year - 1} nie było grzybów w koszyku"
                prev == 0 -> null
                else -> {
                    // Change relative to the previous season, rounded to a whole percent. For
                    // example, 20 then 25 gives 5 × 100 / 20 = 25, shown as "▲ o 25%". 40 then 30
                    // gives −25, and the down line negates it to print 25.
                    val pct = ((stats.mushrooms - prev) * 100.0 / prev).roundToInt()
                    when {
                        pct > 0 -> "▲ o $pct% więcej grzybów niż w ${stats.year - 1} ($prev)"
                        pct < 0 -> "▼ o ${-pct}% mniej grzybów niż w ${stats.year - 1} ($prev)"
                        else -> "tyle samo grzybów co w ${stats.year - 1}"
                    }
                }
            }
            // The colour is picked from the leading arrow. Both up-arrow lines, including the
            // zero-previous message, get kurka; the down and unchanged lines get the muted header
            // colour.
            if (line != null) Text(
                text = line,
                color = if (line.startsWith("▲")) kurka else onHeader.copy(alpha = 0.75f),
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
    }
}

/**
 * One hero tile: emoji and value on a large line, with the label below it in at most two lines.
 * Callers pass weight(1f) in modifier, so the two tiles of a row split its width equally.
 */
@Composable
private fun HeroTile(emoji: String, value: String, label: String, modifier: Modifier) {
    Column(
        modifier = modifier
            .clip(RoundedCornerShape(16.dp))
            .background(onHeader.copy(alpha = 0.1f))
            .padding(horizontal = 12.dp, vertical = 10.dp),
    ) {
        Text(
            text = "$emoji  $value",
            color = onHeader,
            fontSize = 22.sp,
            fontWeight = FontWeight.ExtraBold,
        )
        Text(
            text = label,
            color = onHeader.copy(alpha = 0.7f),
            fontSize = 12.sp,
            maxLines = 2,
        )
    }
}

/**
 * Bar chart of mushrooms per month for the season. Month indices are 0-based (0 is January) and
 * index mushroomsByMonth, tripsByMonth and MONTHS alike.
 */
@Composable
private fun MonthsCard(stats: SeasonStats) {
    // Zawsze marzec–listopad, a do tego miesiące spoza tego zakresu, w których była wyprawa.
    val months = (0..11).filter { it in 2..10 || stats.tripsByMonth[it] > 0 }
    // The tallest month sets the scale, and coercing it to 1 avoids dividing by zero when no month
    // has mushrooms. months is never empty, because March to November are always included.
    val max = months.maxOf { stats.mushroomsByMonth[it] }.coerceAtLeast(1)
    // maxByOrNull returns the first month with the top count, so ties go to the earlier month.
    // takeIf drops it when that count is 0, which removes both the subtitle and the highlight.
    val best = months.maxByOrNull { stats.mushroomsByMonth[it] }?.takeIf { stats.mushroomsByMonth[it] > 0 }

    // Słupki rosną od zera przy zmianie sezonu lub liczby grzybów.
    val grow = remember(stats.year) { Animatable(0f) }
    // Keyed on the year and the season's mushroom total. The bars regrow when the season switches
    // or the total changes, but not when a trip without mushrooms is added.
    LaunchedEffect(stats.year, stats.mushrooms) {
        grow.snapTo(0f)
        grow.animateTo(1f, tween(900, easing = FastOutSlowInEasing))
    }
    val growth = grow.value

    StatCard(
        title = "Kalendarz sezonu",
        subtitle = best?.let {
            "Najlepszy miesiąc: ${monthName(it)} · ${stats.mushroomsByMonth[it]} ${mushroomsLabel(stats.mushroomsByMonth[it])}"
        },
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(150.dp)
                .padding(top = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Bottom,
        ) {
            // Each month is an equal-width column filling the 150 dp row. Its content is pushed to
            // the bottom, so all bars stand on the same baseline.
            for (m in months) {
                val count = stats.mushroomsByMonth[m]
                val tripCount = stats.tripsByMonth[m]
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Bottom,
                ) {
                    if (count > 0) Text(
                        text = count.toString(),
                        color = lasDeep,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                    )
                    // The height fraction is count / max × growth, scaled to at most 96 dp. For
                    // example, max 40, count 10 and growth 1 give 0.25 × 96 = 24 dp. Months with a
                    // trip but no mushrooms keep a 4 dp stub and months without trips keep 2 dp,
                    // so every column stays visible.
                    val height = count.toFloat() / max * growth
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height((height * 96f).coerceAtLeast(if (tripCount > 0) 4f else 2f).dp)
                            .clip(RoundedCornerShape(topStart = 6.dp, topEnd = 6.dp))
                            .background(
                                when {
                                    // Colour priority: the best month first, then months with
                                    // mushrooms, then months with trips only, then empty months in
                                    // a faint tint.
                                    best == m -> kurka
                                    count > 0 -> las
                                    tripCount > 0 -> mech.copy(alpha = 0.6f)
                                    else -> lasDeep.copy(alpha = 0.08f)
                                },
                            ),
                    )
                    // The month abbreviation is dimmed for months without trips.
                    Text(
                        text = MONTHS[m],
                        color = kora.copy(alpha = if (tripCount > 0) 0.9f else 0.45f),
                        fontSize = 10.sp,
                        maxLines = 1,
                        modifier = Modifier.padding(top = 4.dp),
                    )
                    // • = wyprawa w miesiącu (także bez grzybów); powyżej trzech „••+".
                    Text(
                        text = when {
                            tripCount == 0 -> " "
                            tripCount <= 3 -> "•".repeat(tripCount)
                            else -> "••+"
                        },
                        color = las,
                        fontSize = 9.sp,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

/**
 * Grid of the season's best single trips. Each record that exists becomes a pair of (emoji, title,
 * formatted value) and the record itself, which supplies the trip name and the date shown under
 * the value.
 */
@Composable
private fun RecordsCard(stats: SeasonStats) {
    val r = stats.records
    // listOfNotNull drops records the calculator left null, and the species record is also dropped
    // when its value is below 2. Pace is formatted with one decimal in the Polish locale, so it
    // uses a decimal comma; for example, 12.46 prints "12,5".
    val records = listOfNotNull(
        r.biggestHaul?.let { Triple("🧺", "Największy zbiór", "${it.value.roundToInt()} ${mushroomsLabel(it.value.roundToInt())}") to it },
        r.mostSpecies?.takeIf { it.value >= 2 }
            ?.let { Triple("🌈", "Najwięcej gatunków", "${it.value.roundToInt()} na jednej wyprawie") to it },
        r.bestPace?.let { Triple("⚡", "Najlepsze tempo", "${"%.1f".format(PL, it.value)} grzyba/h") to it },
        r.longestDistance?.let { Triple("📏", "Najdłuższa trasa", formatDistance(it.value)) to it },
        r.longestTime?.let { Triple("⏱", "Najdłużej w lesie", formatDuration(it.value.toLong())) to it },
    )
    // When no record exists, the card is not drawn at all.
    if (records.isEmpty()) return
    StatCard(title = "Rekordy sezonu", subtitle = null) {
        // Records are laid out two per row; five records, for example, give rows of 2, 2 and 1.
        for (row in records.chunked(2)) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                for ((meta, record) in row) {
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(14.dp))
                            .background(mech.copy(alpha = 0.18f))
                            .padding(10.dp),
                    ) {
                        Text(
                            text = "${meta.first} ${meta.second}",
                            color = kora.copy(alpha = 0.75f),
                            fontSize = 12.sp,
                            maxLines = 1,
                        )
                        Text(
                            text = meta.third,
                            color = lasDeep,
                            fontSize = 17.sp,
                            fontWeight = FontWeight.ExtraBold,
                            maxLines = 1,
                        )
                        // The caption is the trip name followed by " · " when the trip has one,
                        // then the record date as day and short Polish month, such as "7 wrz".
                        Text(
                            text = (record.trip.name?.let { "$it · " } ?: "") + record.date.format(DAY_MONTH),
                            color = kora.copy(alpha = 0.6f),
                            fontSize = 11.sp,
                            maxLines = 1,
                        )
                    }
                }
                // A lone tile in the last row gets an empty weighted partner, so it keeps half the
                // width instead of stretching across the row.
                if (row.size == 1) Spacer(Modifier.weight(1f))
            }
        }
    }
}

/**
 * Shows the species collected this season with per-species bars, plus overall progress toward the
 * atlas's edible species. stats.species holds (entry, count) pairs, which are drawn in the order
 * given.
 */
@Composable
private fun SpeciesCard(stats: SeasonStats) {
    // The expansion state survives configuration changes and resets to collapsed when the season
    // changes, because the year is the key.
    var showAll by rememberSaveable(stats.year) { mutableStateOf(false) }
    // The collapsed view shows the first six entries of the list.
    val shown = if (showAll) stats.species else stats.species.take(6)
    // Scale for the species bars: the largest count, at least 1, so the leading species fills its
    // bar. The fallback of 1 also covers an empty list.
    val max = stats.species.maxOfOrNull { it.second }?.coerceAtLeast(1) ?: 1
    // Ile jadalnych gatunków atlasu trafiło do koszyka względem ich całkowitej liczby.
    val collectedCollectible = stats.species.count { it.first.collectible }
    StatCard(
        title = "Twoje gatunki",
        subtitle = "Zebrane: $collectedCollectible z ${stats.collectibleTotal} jadalnych gatunków atlasu",
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp)
                .height(8.dp)
                .clip(CircleShape)
                .background(lasDeep.copy(alpha = 0.08f)),
        ) {
            // The fraction is collected species over collectibleTotal, with the total coerced to
            // at least 1 to avoid dividing by zero. The result is clamped to 2–100 %, so a sliver
            // shows even at zero and the bar never overflows. For example, 3 of 40 gives 0.075.
            Box(
                modifier = Modifier
                    .fillMaxWidth(
                        (collectedCollectible.toFloat() / stats.collectibleTotal.coerceAtLeast(1))
                            .coerceIn(0.02f, 1f),
                    )
                    .height(8.dp)
                    .clip(CircleShape)
                    .background(kurka),
            )
        }
        // The progress bar stays drawn above this message when no atlas species were collected.
        if (stats.species.isEmpty()) Text(
            text = "W koszyku nie było jeszcze grzybów z atlasu.",
            color = kora,
            fontSize = 13.sp,
            modifier = Modifier.padding(top = 10.dp),
        )
        for ((entry, count) in shown) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                SpeciesGlyph(entry, Modifier.size(30.dp))
                Column(modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 10.dp)
                ) {
                    Text(
                        text = entry.full,
                        color = lasDeep,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1,
                    )
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 3.dp)
                            .height(6.dp)
                            .clip(CircleShape)
                            .background(lasDeep.copy(alpha = 0.06f)),
                    ) {
                        // The width is count / max. Counts of 12 and 3 with max 12, for example,
                        // give a full bar and a quarter bar. The bar colour comes from the atlas
                        // entry.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth(count.toFloat() / max)
                                .height(6.dp)
                                .clip(CircleShape)
                                .background(Color(entry.color)),
                        )
                    }
                }
                Text(
                    text = count.toString(),
                    color = lasDeep,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.ExtraBold,
                )
            }
        }
        // The toggle appears only for more than six species. When collapsed, its label shows the
        // total count.
        if (stats.species.size > 6) TextButton(
            onClick = { showAll = !showAll },
            modifier = Modifier.align(Alignment.CenterHorizontally),
        ) {
            Text(
                text = if (showAll) "Zwiń" else "Pokaż wszystkie (${stats.species.size})",
                color = lasDeep,
            )
        }
    }
}

/**
 * Horizontally scrolling strip of tiles, one per species, each with the date of its first find in
 * the season, in the order stats.firsts yields them.
 */
@Composable
private fun FirstsCard(stats: SeasonStats) {
    StatCard(title = "Pierwsze w sezonie", subtitle = null) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp)
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            for ((entry, date) in stats.firsts) {
                // The fixed 92 dp width keeps the tiles uniform, and the short name is cut to one
                // line.
                Column(
                    modifier = Modifier
                        .width(92.dp)
                        .clip(RoundedCornerShape(14.dp))
                        .background(mech.copy(alpha = 0.18f))
                        .padding(horizontal = 6.dp, vertical = 8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    SpeciesGlyph(entry, Modifier.size(34.dp))
                    Text(
                        text = entry.short,
                        color = lasDeep,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                    )
                    Text(
                        text = date.format(DAY_MONTH),
                        color = kora.copy(alpha = 0.65f),
                        fontSize = 11.sp,
                    )
                }
            }
        }
    }
}

/**
 * Forecast accuracy and sighting summary. The card is skipped when there is neither a judged
 * forecast nor a sighting, and each half is drawn only when its own count is above zero.
 */
@Composable
private fun ForecastAndSafetyCard(stats: SeasonStats) {
    if (stats.forecastJudged == 0 && stats.sightings == 0) return
    StatCard(title = "Prognoza i bezpieczeństwo", subtitle = null) {
        if (stats.forecastJudged > 0) {
            // The hit rate is rounded to a whole percent. For example, 7 hits of 11 judged trips
            // gives 63.6, shown as 64 %, which is at least 60 and gets the las fill; lower rates
            // get kurka. The forecastJudged > 0 check above keeps the division defined.
            val percent = (stats.forecastHits * 100.0 / stats.forecastJudged).roundToInt()
            Row(
                modifier = Modifier.padding(top = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier
                        .size(46.dp)
                        .clip(CircleShape)
                        .background(if (percent >= 60) las else kurka),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "$percent%",
                        color = kremowy,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.ExtraBold,
                    )
                }
                Text(
                    text = "🎯 Prognoza trafiła na ${stats.forecastHits} z ${stats.forecastJudged} ocenionych wypraw",
                    color = kora,
                    fontSize = 14.sp,
                    modifier = Modifier.padding(start = 12.dp),
                )
            }
        }
        if (stats.sightings > 0) {
            // Plural of sightings: 1 takes "obserwacja", 2–4 take "obserwacje" and every other
            // count takes "obserwacji". Dangerous sightings add a suffix and switch the text to
            // rdza and semi-bold.
            val text =
                "👀 ${stats.sightings} ${if (stats.sightings == 1) "obserwacja" else if (stats.sightings in 2..4) "obserwacje" else "obserwacji"} bez zbierania" +
                    if (stats.dangerousSightings > 0) " · ☠ ${stats.dangerousSightings} trujących grzybów ominiętych" else ""
            Text(
                text = text,
                color = if (stats.dangerousSightings > 0) rdza else kora,
                fontSize = 14.sp,
                fontWeight = if (stats.dangerousSightings > 0) FontWeight.SemiBold else FontWeight.Normal,
                modifier = Modifier.padding(top = 10.dp),
            )
        }
    }
}

/**
 * Shared card frame: the title, an optional subtitle and the caller's content in one padded,
 * rounded column. content runs in ColumnScope, so callers can use column modifiers such as align,
 * as the species toggle does.
 */
@Composable
private fun StatCard(title: String, subtitle: String?, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(20.dp))
            .background(cardBg)
            .padding(16.dp),
    ) {
        Text(
            text = title,
            color = lasDeep,
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
        )
        if (subtitle != null) Text(
            text = subtitle,
            color = kora.copy(alpha = 0.7f),
            fontSize = 13.sp,
            modifier = Modifier.padding(top = 2.dp),
        )
        content()
    }
}

/**
 * Takes a 0-based month, as used by the monthly arrays, and returns its full Polish name in the
 * standalone form; for example, 8 gives "wrzesień".
 */
private fun monthName(month: Int): String =
    Month.of(month + 1).getDisplayName(TextStyle.FULL_STANDALONE, PL)

/**
 * Polish locale shared by the pace format, the month names and DAY_MONTH.
 */
private val PL: Locale = Locale.forLanguageTag("pl")
/**
 * Day without a leading zero, followed by the abbreviated Polish month name.
 */
private val DAY_MONTH: DateTimeFormatter = DateTimeFormatter.ofPattern("d MMM", PL)
/**
 * Short month labels for the calendar bars, indexed 0–11 from January to match the monthly arrays.
 */
private val MONTHS = listOf("sty", "lut", "mar", "kwi", "maj", "cze", "lip", "sie", "wrz", "paź", "lis", "gru")
