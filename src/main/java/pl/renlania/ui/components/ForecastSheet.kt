/*
 * Draws the forecast panel for one map point from a ForecastDto: a score circle, the point's name
 * with travel and visit details, a day strip, action buttons, ranked group rows, in-season species
 * chips and an explanation section. ForecastSheet holds the panel's only mutable UI state, the
 * selected date and the save-dialog flag. The score, level and groups it shows come from the
 * outlook day matching that date, falling back to the top-level DTO values. Tapping a tile in
 * DayStrip writes the date back into that state, so the whole panel recomposes for the new day.
 * Each nullable callback hides its button when null, and travelLabel and visitPhrase only build
 * text.
 */
package pl.renlania.ui.components

import android.location.Location
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.NotificationsActive
import androidx.compose.material.icons.outlined.NotificationsNone
import androidx.compose.material.icons.outlined.StarBorder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pl.renlania.data.alerts.AlertSettingsStore
import pl.renlania.data.api.DayOutlookDto
import pl.renlania.data.api.ForecastDto
import pl.renlania.data.api.GroupScoreDto
import pl.renlania.data.atlas.Edibility
import pl.renlania.data.atlas.Species
import pl.renlania.data.spots.MySpot
import pl.renlania.data.trip.mushroomsLabel
import pl.renlania.ui.theme.Brand
import pl.renlania.ui.theme.ScoreLevel
import pl.renlania.ui.theme.kora
import pl.renlania.ui.theme.kurka
import pl.renlania.ui.theme.lasDeep
import pl.renlania.ui.theme.las
import pl.renlania.ui.theme.kremowy
import pl.renlania.ui.theme.rdza
import pl.renlania.ui.theme.cardBg
import pl.renlania.ui.theme.scoreColor
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Arkusz prognozy dla wybranego punktu. Wynik, poziom i grupy reagują
 * na dzień wybrany na pasku dni. Chipy gatunków otwierają [onSpeciesClick].
 */
@Composable
fun ForecastSheet(
    data: ForecastDto,
    /** Nazwa prognozowanego punktu. */
    spotName: String?,
    /** Współrzędne prognozowanego punktu. */
    lat: Double = data.lat,
    lon: Double = data.lon,
    onSpeciesClick: (Species) -> Unit = {},
    /** Miejscówka bieżącego punktu, o ile jest zapisana. */
    spot: MySpot? = null,
    onSaveSpot: (() -> Unit)? = null,
    onEditSpot: (() -> Unit)? = null,
    onDeleteSpot: (() -> Unit)? = null,
    /** Dzień, na który otwiera się arkusz. */
    initialDate: String? = null,
    /** Przycisk „Jadę tu”: wybrany dzień, jego wynik i poziom. */
    onAlert: ((date: String, score: Double, level: String) -> Unit)? = null,
    /** Czy ten las jest obserwowany (powiadomienia o wysypie). */
    watching: Boolean? = null,
    /** Obserwuj ten las / przestań. */
    onToggleWatch: (() -> Unit)? = null,
    /** Włączenie powiadomień o zapisanych miejscówkach. */
    onEnableSpotAlerts: (() -> Unit)? = null,
    /** Skąd jedziemy: podaje dystans i czas dojazdu. */
    travelFrom: Pair<Double, Double>? = null,
    /** Ile procent lasów w okolicy ma gorszą prognozę. */
    forestPercent: Int? = null,
    /** Ostatnia wizyta: kiedy i ile grzybów wtedy zebrano. */
    lastVisit: Pair<Long, Int>? = null,
) {
    // Collected as Compose state, so a change in the store recomposes the panel; only the mySpots
    // flag is read, for the bell button shown when the point is a saved spot without a watch
    // toggle.
    val alertSettings by AlertSettingsStore.settings.collectAsState()

    // Dialog: powiadomienia wymagają zapisania miejsca.
    var showSaveDialog by remember { mutableStateOf(false) }

    // Day selector: initial pick honours initialDate if the server scored that
    // date, else the target date. Re-seeds when the data or initialDate changes.
    // Score, level and groups react to the picked day.
    var selectedDate by remember(data, initialDate) {
        // initialDate is used only if the outlook contains a day with exactly that date string;
        // otherwise the pick starts at target_date. Because data and initialDate are remember
        // keys, a new forecast object or a new initial date discards the user's earlier pick.
        mutableStateOf(initialDate?.takeIf { date -> data.outlook.any { it.date == date } } ?: data.target_date)
    }
    // day is null when the selected date has no outlook entry, for example when target_date itself
    // is missing from the outlook; the values below then come from the top-level fields.
    val day = data.outlook.find { it.date == selectedDate }
    val displayAggregate = day?.aggregate ?: data.aggregate
    val displayLevel = day?.level ?: data.level
    // Days with empty groups fall back to the top-level groups.
    val displayGroups = day?.groups?.takeIf { it.isNotEmpty() } ?: data.groups
    // Compares with the forecast's target date, not with the device clock, so "today" here means
    // the day the forecast was made for.
    val isActualToday = selectedDate == data.target_date
    // The month drives every in-season filter below and in GroupRow; a date string that
    // LocalDate.parse rejects falls back to the device's current month.
    val selectedMonth = runCatching { LocalDate.parse(selectedDate).monthValue }
        .getOrElse { LocalDate.now().monthValue }

    // tint supplies the circle colour, the text colour on it and the level label, all keyed by the
    // level of the selected day.
    val tint = ScoreLevel.of(displayLevel)
    Column(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp, vertical = 8.dp),
    ) {
        // Wynik dnia w kółku po prawej, obok nazwa punktu i informacje o dojeździe.
        Box(Modifier.fillMaxWidth()) {
            // The 84 dp circle is pinned to the top-right corner; the text column below keeps 96
            // dp of end padding so its lines wrap before they reach the circle.
            Column(
                Modifier.align(Alignment.TopEnd),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Box(
                    Modifier
                        .size(84.dp)
                        .clip(CircleShape)
                        .background(tint.color),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        // roundToInt rounds halves up, so an aggregate of 67.5 shows as 68.
                        Text(
                            displayAggregate.roundToInt().toString(),
                            color = tint.onColor,
                            fontSize = 32.sp,
                            fontWeight = FontWeight.ExtraBold,
                            lineHeight = 34.sp,
                        )
                        // Locale.ROOT keeps the upper-casing independent of the device language.
                        Text(
                            tint.label.uppercase(Locale.ROOT),
                            color = tint.onColor.copy(alpha = 0.9f),
                            fontSize = 9.sp,
                            fontWeight = FontWeight.Bold,
                            letterSpacing = 0.5.sp,
                        )
                    }
                }
            }

            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(end = 96.dp),
            ) {
                // A non-null spot means this point is saved, which also switches the bell button
                // further down to the saved-spot variant.
                if (spot != null) {
                    Text(
                        "⭐ Twoja miejscówka · 🔒 tylko w telefonie",
                        color = kurka, fontSize = 12.sp, fontWeight = FontWeight.Bold,
                    )
                }
                Text(
                    spotName ?: "Wybrany punkt",
                    color = lasDeep, fontSize = 20.sp, fontWeight = FontWeight.Bold,
                )
                // travelFrom holds the starting latitude and longitude; the label measures from
                // there to this point's lat and lon.
                travelFrom?.let { (fLat, fLon) ->
                    travelLabel(fLat, fLon, lat, lon)?.let {
                        Text(
                            it,
                            color = kora.copy(alpha = 0.6f), fontSize = 12.sp,
                        )
                    }
                }
                // lastVisit pairs an epoch-millisecond time with the number of mushrooms found; a
                // count of 0 shows an empty-basket phrase, while 3 shows "3" followed by
                // mushroomsLabel(3).
                lastVisit?.let { (at, found) ->
                    Text(
                        "🥾 Ostatnio ${visitPhrase(at)}" +
                            if (found > 0) " - $found ${mushroomsLabel(found)}" else " - pusty koszyk",
                        color = las, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.padding(top = 2.dp),
                    )
                }
                // Only percentages from 1 to 99 are shown, so 0, 100 and out-of-range values
                // produce no line.
                if (forestPercent != null && forestPercent in 1..99) {
                    Text(
                        "Lepiej niż $forestPercent% lasów w okolicy",
                        color = kora.copy(alpha = 0.7f), fontSize = 12.sp,
                        modifier = Modifier.padding(top = 2.dp),
                    )
                }
            }
        }
        // Notatka zapisanej miejscówki.
        spot?.note?.let {
            Text(it, color = kora, fontSize = 13.sp, modifier = Modifier.padding(top = 6.dp))
        }

        // The first why line serves as the headline here; the section further down drops it and
        // lists only the remaining lines, so nothing appears twice.
        val explain = data.why.firstOrNull()
        if (explain != null) {
            Text(
                explain,
                color = kora, fontSize = 14.sp, fontWeight = FontWeight.Medium,
                modifier = Modifier.padding(top = 6.dp),
            )
        }

        // The dialog is opened only by the bell button shown for unsaved points; confirming closes
        // it first and then calls onSaveSpot.
        if (showSaveDialog) {
            AlertDialog(
                onDismissRequest = { showSaveDialog = false },
                title = { Text("Zapisać jako miejscówkę?") },
                text = {
                    Text("Powiadomienia o wysypie działają dla zapisanych miejscówek. Zapisz to miejsce, aby je włączyć.")
                },
                confirmButton = {
                    Button(
                        onClick = { showSaveDialog = false; onSaveSpot?.invoke() },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = lasDeep, contentColor = kremowy,
                        ),
                    ) { Text("Zapisz") }
                },
                dismissButton = {
                    TextButton(onClick = { showSaveDialog = false }) { Text("Anuluj") }
                },
                containerColor = kremowy,
            )
        }

        // The strip appears only when there are at least two days to choose between.
        if (data.outlook.size > 1) {
            Spacer(Modifier.height(16.dp))
            SectionTitle("Kiedy jechać")
            Spacer(Modifier.height(8.dp))
            // Picking a tile replaces selectedDate, which recomputes score, level, groups and
            // month for the whole panel.
            DayStrip(data.outlook, selectedDate, data.best_day) { selectedDate = it }
            // The hint compares the best day with the top-level aggregate, not with the selected
            // day, so it does not change while the user browses. It appears only when the best day
            // differs from target_date and beats it by at least 3 points: against a target of 60,
            // a best day of 63 shows it and 62.9 does not.
            val best = data.outlook.find { it.date == data.best_day }
            // Podpowiedź o lepszym dniu tylko wtedy, gdy wynik jest wyraźnie wyższy.
            if (
                best != null &&
                best.date != data.target_date &&
                best.aggregate - data.aggregate >= 3.0
            ) {
                Text(
                    "📅 Najlepiej w najbliższych dniach: " +
                        "${dayPhrase(best.date)} (${best.aggregate.roundToInt()})",
                    color = lasDeep, fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.padding(top = 8.dp),
                )
            }
        }

        // Przyciski akcji: wyjazd, zapis, powiadomienia, edycja, usunięcie.
        if (
            onAlert != null || onSaveSpot != null || onEditSpot != null ||
            (watching != null && onToggleWatch != null)
        ) {
            // The trip button takes all free width through weight, and the 50 dp square buttons
            // follow it on the right.
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(top = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                onAlert?.let {
                    // The callback receives the selected day's date, aggregate and level, not
                    // those of target_date.
                    Button(
                        onClick = { it(selectedDate, displayAggregate, displayLevel) },
                        modifier = Modifier.weight(1f).height(50.dp),
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = kurka, contentColor = Brand.kora),
                    ) {
                        // The day phrase is appended only when the selected day is not
                        // target_date.
                        Text(
                            "🚗  Jadę tu" + if (isActualToday) "" else " · ${dayPhrase(selectedDate)}",
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
                // Without the trip button this weighted spacer takes the free width and pushes the
                // square buttons to the right edge.
                if (onAlert == null) {
                    Spacer(Modifier.weight(1f))
                }
                onSaveSpot?.let {
                    SquareAction(
                        Icons.Outlined.StarBorder,
                        "Zapisz jako moją miejscówkę",
                        lasDeep,
                        it,
                    )
                }
                // At most one bell is shown, chosen in order: the watch toggle when both watching
                // and onToggleWatch are given, then saved-spot alerts when the spot exists, and
                // otherwise the save prompt if saving is possible.
                if (watching != null && onToggleWatch != null) {
                    SquareAction(
                        if (watching) Icons.Outlined.NotificationsActive else Icons.Outlined.NotificationsNone,
                        if (watching) "Obserwujesz ten las - wyłącz powiadomienia" else "Powiadamiaj o wysypie w tym lesie",
                        if (watching) Brand.kora else lasDeep,
                        onToggleWatch,
                        colorsOverride = if (watching) kurka else null,
                    )
                } else if (spot != null && onEnableSpotAlerts != null) {
                    // A filled bell in the kurka colour means saved-spot notifications are on, and
                    // an outlined bell means they are off.
                    val myAlertsOn = alertSettings.mySpots
                    SquareAction(
                        if (myAlertsOn) Icons.Outlined.NotificationsActive else Icons.Outlined.NotificationsNone,
                        if (myAlertsOn) {
                            "Powiadomienia o Twoich miejscówkach są włączone - ustawienia"
                        } else {
                            "Włącz powiadomienia o Twoich miejscówkach"
                        },
                        if (myAlertsOn) Brand.kora else lasDeep,
                        onEnableSpotAlerts,
                        colorsOverride = if (myAlertsOn) kurka else null,
                    )
                } else if (onSaveSpot != null) {
                    // For an unsaved point the bell only opens the dialog that offers to save it.
                    SquareAction(
                        Icons.Outlined.NotificationsNone,
                        "Powiadomienia o wysypie - wymagają zapisania miejsca",
                        lasDeep,
                        { showSaveDialog = true },
                    )
                }
                onEditSpot?.let {
                    SquareAction(Icons.Outlined.Edit, "Edytuj miejscówkę", lasDeep, it)
                }
                onDeleteSpot?.let {
                    SquareAction(Icons.Outlined.Delete, "Usuń miejscówkę", rdza, it)
                }
            }
        }

        Spacer(Modifier.height(20.dp))
        // The title names the chosen day when it is not target_date.
        SectionTitle(
            if (isActualToday) "Gatunki dziś"
            else "Gatunki - ${dayPhrase(selectedDate)}",
        )
        Spacer(Modifier.height(8.dp))

        // Grupy od najwyższego wyniku.
        val sortedGroups = displayGroups.sortedByDescending { it.score }
        // A divider goes between rows but not after the last one; an empty group list draws
        // nothing here.
        sortedGroups.forEachIndexed { i, g ->
            GroupRow(g, selectedMonth, onSpeciesClick)
            if (i < sortedGroups.lastIndex) {
                HorizontalDivider(color = Color(0x1F3E2C23))
            }
        }

        // Gatunki w sezonie, których wysypu prognoza nie obejmuje.
        val inSeason = Species.atlas.filter { it.inSeason(selectedMonth) }
        // These chips list collectible species in season for the selected month whose id is absent
        // from Species.coveredByForecast.
        val unforecast = inSeason.filter { it.collectible && it.id !in Species.coveredByForecast }
        if (unforecast.isNotEmpty()) {
            Spacer(Modifier.height(14.dp))
            Text(
                "Rosną teraz, ale ich wysypu jeszcze nie prognozujemy:",
                color = kora.copy(alpha = 0.6f), fontSize = 12.sp,
                modifier = Modifier.padding(bottom = 6.dp),
            )
            SpeciesChips(unforecast, onSpeciesClick)
        }

        // Śmiertelnie trujące gatunki w sezonie.
        val toxicSpecies = inSeason.filter { it.edibility == Edibility.SMIERTELNY }
        // This warning lists every in-season atlas species with SMIERTELNY edibility, regardless
        // of forecast groups.
        if (toxicSpecies.isNotEmpty()) {
            Spacer(Modifier.height(14.dp))
            Text(
                "☠ Uważaj, o tej porze rośnie też:",
                color = rdza, fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
                modifier = Modifier.padding(bottom = 6.dp),
            )
            SpeciesChips(toxicSpecies, onSpeciesClick)
        }

        Spacer(Modifier.height(20.dp))
        SectionTitle("Dlaczego taki wynik")
        Spacer(Modifier.height(8.dp))

        // With two or more why lines the rest become bullets; with one or none, the driver
        // breakdown of the top-ranked group is shown instead.
        if (data.why.size > 1) {
            data.why.drop(1).forEach { line ->
                Row(
                    modifier = Modifier.padding(vertical = 3.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    Text(
                        "•",
                        color = kurka,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.padding(end = 8.dp),
                    )
                    Text(line, color = kora, fontSize = 14.sp)
                }
            }
            // why belongs to the top-level forecast only, so the note makes clear the bullets
            // describe target_date when another day is selected.
            if (!isActualToday) {
                Text(
                    "Wyjaśnienie dotyczy dnia prognozy (${dayPhrase(data.target_date)}).",
                    color = kora.copy(alpha = 0.55f), fontSize = 12.sp,
                    modifier = Modifier.padding(top = 4.dp),
                )
            }
        } else {
            // Without groups there are no drivers to show.
            sortedGroups.firstOrNull()?.let { DriversChips(it) }
        }

        // The weather data attribution is shown on every panel, whatever data arrived.
        Text(
            "Dane pogodowe: Open-Meteo.com, DWD (CC BY 4.0)",
            color = kora.copy(alpha = 0.5f), fontSize = 11.sp,
            modifier = Modifier.padding(top = 6.dp),
        )

        Spacer(Modifier.height(20.dp))
        HorizontalDivider(color = Color(0x1F3E2C23))
        Spacer(Modifier.height(12.dp))
        Text(
            "Aplikacja pomaga, nie decyduje. Zbieraj tylko to, co znasz na 100%.",
            color = kora.copy(alpha = 0.6f), fontSize = 12.sp,
        )
        Spacer(Modifier.height(12.dp))
    }
}

/** Pasek dni prognozy; zaznaczony dzień jest wyróżniony, gwiazda oznacza najlepszy dzień. */
@Composable
private fun DayStrip(
    days: List<DayOutlookDto>,
    selected: String,
    bestDay: String?,
    onPick: (String) -> Unit,
) {
    // Every tile gets weight 1, so all days share the row width equally.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.Top,
    ) {
        days.forEach { d ->
            val tint = ScoreLevel.of(d.level)
            // The active tile gets the dark background and light text.
            val active = d.date == selected
            // Clipping comes before background and clickable, so both the fill and the touch
            // ripple follow the rounded shape, and padding comes last, inside the touch area.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .clip(RoundedCornerShape(14.dp))
                    .background(if (active) lasDeep else cardBg)
                    .clickable { onPick(d.date) }
                    .padding(vertical = 8.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    shortDayLabel(d.date),
                    color = if (active) kremowy else kora.copy(alpha = 0.75f),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                )
                Box(
                    Modifier
                        .padding(top = 4.dp)
                        .size(34.dp)
                        .clip(RoundedCornerShape(50))
                        .background(tint.color),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        d.aggregate.roundToInt().toString(),
                        color = tint.onColor,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.ExtraBold,
                    )
                }
                // Non-best days show a single space, which keeps every tile the same height as the
                // starred one.
                Text(
                    if (d.date == bestDay) "⭐" else " ",
                    color = if (active) kurka else kora.copy(alpha = 0.5f),
                    fontSize = 11.sp,
                    modifier = Modifier.padding(top = 2.dp),
                )
            }
        }
    }
}

/**
 * Section headers are upper-cased with Locale.ROOT, faded, and given wide letter spacing.
 */
@Composable
private fun SectionTitle(s: String) {
    Text(
        s.uppercase(Locale.ROOT),
        color = kora.copy(alpha = 0.55f), fontSize = 11.sp,
        fontWeight = FontWeight.SemiBold, letterSpacing = 1.5.sp,
    )
}

/**
 * Wiersz grupy: nazwa, ocena, pasek wyniku oraz chipy z groźnym sobowtórem
 * i gatunkami grupy rosnącymi w wybranym miesiącu.
 */
@Composable
private fun GroupRow(dto: GroupScoreDto, selectedMonth: Int, onSpeciesClick: (Species) -> Unit) {
    // The score is treated as 0 to 100: the bar below fills score/100 of the row width, so 42
    // gives a bar at 42 percent.
    val score = dto.score.toFloat()
    // When the group has no matching species, the row is not clickable and shows no glyph or
    // arrow.
    val species = Species.forForecastGroup(dto.group_id)
    // Sobowtór: pierwszy groźny, a bez niego pierwszy niejadalny spośród podobnych.
    val mylony = species?.dangerousLookalikes?.firstOrNull()?.first
        ?: species?.lookalikes
            ?.mapNotNull { Species.find(it.id) }
            ?.firstOrNull { !it.collectible }
    // Related species are narrowed to the selected month, so the chips change when the user picks
    // a day in another month.
    val zwiazane = Species.relatedToForecastGroup(dto.group_id)
        .filter { it.inSeason(selectedMonth) }

    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(12.dp))
            .clickable(enabled = species != null) { if (species != null) onSpeciesClick(species) }
            .padding(vertical = 8.dp),
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            species?.let { SpeciesGlyph(it, Modifier.size(26.dp)) }
            Text(
                dto.name_pl,
                color = kora, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
                modifier = Modifier.weight(1f).padding(start = if (species != null) 8.dp else 0.dp),
            )
            // The level label and colour are derived here from the numeric group score rather than
            // from a level string.
            Text(
                ScoreLevel.of(score).label,
                color = scoreColor(score), fontSize = 14.sp, fontWeight = FontWeight.Bold,
            )
            if (species != null) {
                Text("  ›", color = kora.copy(alpha = 0.45f), fontSize = 15.sp)
            }
        }
        Spacer(Modifier.height(6.dp))
        // A faint full-width track sits behind the coloured bar so the unfilled part stays
        // visible.
        Box(
            Modifier
                .fillMaxWidth()
                .height(6.dp)
                .clip(RoundedCornerShape(50))
                .background(Color(0x143E2C23)),
        ) {
            Box(
                Modifier
                    .fillMaxWidth(score / 100f)
                    .height(6.dp)
                    .clip(RoundedCornerShape(50))
                    .background(scoreColor(score)),
            )
        }
        // The chip row appears only when there is a lookalike or at least one related species.
        if (mylony != null || zwiazane.isNotEmpty()) {
            FlowRow(
                Modifier.fillMaxWidth().padding(top = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                // The lookalike chip takes its colour and symbol from the lookalike's own
                // edibility.
                mylony?.let { s ->
                    MiniChip(
                        "mylony z: ${s.edibility.symbol} ${s.full}",
                        s.edibility.color,
                    ) {
                        onSpeciesClick(s)
                    }
                }
                // Related species chips use the neutral colour and open their own species card.
                zwiazane.forEach { s -> MiniChip(s.full, lasDeep) { onSpeciesClick(s) } }
            }
        }
    }
}

/** Chip z nazwą grzyba otwierający kartę gatunku. */
@Composable
private fun MiniChip(s: String, l: Color, onClick: () -> Unit) {
    // The background is the text colour at 9 percent alpha, so each chip is tinted to match its
    // label.
    Text(
        s, color = l, fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
        modifier = Modifier.clip(RoundedCornerShape(50)).background(l.copy(alpha = 0.09f))
            .clickable(onClick = onClick).padding(horizontal = 10.dp, vertical = 5.dp),
    )
}

/** Chipy gatunków; niebezpieczne wyróżnione kolorem i symbolem jadalności. */
@Composable
private fun SpeciesChips(species: List<Species>, onSpeciesClick: (Species) -> Unit) {
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        species.forEach { s ->
            val perennialToxin = s.edibility.dangerous
            Row(
                Modifier.clip(RoundedCornerShape(50))
                    .background(if (perennialToxin) s.edibility.color.copy(alpha = 0.10f) else Color(0x142D6A4F))
                    .clickable { onSpeciesClick(s) }
                    .padding(start = 6.dp, top = 4.dp, end = 12.dp, bottom = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The glyph sits in front of the name, separated by a 6 dp gap.
                SpeciesGlyph(s, Modifier.size(22.dp))
                Spacer(Modifier.width(6.dp))
                Text(
                    (if (perennialToxin) "${s.edibility.symbol} " else "") + s.full,
                    color = if (perennialToxin) s.edibility.color else lasDeep,
                    fontSize = 13.sp,
                    fontWeight = if (perennialToxin) FontWeight.Bold else FontWeight.Normal,
                )
            }
        }
    }
}

/** Składowe wyniku grupy w procentach. */
@Composable
private fun DriversChips(dto: GroupScoreDto) {
    val drivers = dto.drivers
    // The five drivers appear in this fixed order, and a missing key shows as 0 percent.
    val items = listOf(
        "wilgotność" to (drivers["moisture"] ?: 0.0),
        "temperatura" to (drivers["temperature"] ?: 0.0),
        "fenologia" to (drivers["phenology"] ?: 0.0),
        "siedlisko" to (drivers["habitat"] ?: 0.0),
        "kalibracja" to (drivers["calibration"] ?: 0.0),
    )
    FlowRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Each value is a fraction turned into a whole percentage: 0.734 becomes 73%.
        items.forEach { (name, value) -> Chip("$name ${(value * 100).roundToInt()}%") }
    }
}

@Composable
private fun Chip(s: String) {
    // A plain, non-clickable pill using the same green tint as non-dangerous species chips.
    Box(
        Modifier
            .clip(RoundedCornerShape(50))
            .background(Color(0x142D6A4F))
            .padding(horizontal = 12.dp, vertical = 6.dp),
    ) {
        Text(s, color = lasDeep, fontSize = 13.sp)
    }
}

/**
 * Kwadratowy przycisk z ikoną: z [colorsOverride] wypełniony tym kolorem,
 * bez niego obrysowany, z ikoną w kolorze [color].
 */
@Composable
private fun SquareAction(
    icon: ImageVector,
    contentDescription: String,
    color: Color,
    onClick: () -> Unit,
    colorsOverride: Color? = null,
) {
    // With an override colour the button is filled and the icon takes color as its content colour;
    // without one it is outlined and color tints the icon. Both are 50 dp squares with zero
    // content padding so the 22 dp icon stays centred.
    if (colorsOverride != null) {
        Button(
            onClick = onClick, modifier = Modifier.size(50.dp),
            shape = RoundedCornerShape(14.dp),
            colors = ButtonDefaults.buttonColors(containerColor = colorsOverride, contentColor = color),
            contentPadding = PaddingValues(0.dp),
        ) { Icon(icon, contentDescription, Modifier.size(22.dp)) }
    } else {
        OutlinedButton(
            onClick = onClick, modifier = Modifier.size(50.dp),
            shape = RoundedCornerShape(14.dp),
            contentPadding = PaddingValues(0.dp),
        ) { Icon(icon, contentDescription, Modifier.size(22.dp), tint = color) }
    }
}

// Dystans w linii prostej i przybliżony czas dojazdu autem (zapas 25% na krętą drogę, 55 km/h).
private fun travelLabel(fromLat: Double, fromLon: Double, lat: Double, lon: Double): String? {
    // Location.distanceBetween writes the straight-line distance in metres into the first array
    // slot.
    val dist = FloatArray(1)
    Location.distanceBetween(fromLat, fromLon, lat, lon, dist)
    val km = dist[0] / 1000f
    // Anything under 300 m counts as being on site, with no distance or time.
    if (km < 0.3f) return "jesteś na miejscu"
    // The distance gets 25 percent extra and is driven at 55 km/h: 22 km gives 27.5 km, half an
    // hour, so 30 min.
    val min = ((km * 1.25f) / 55f * 60f).roundToInt()
    // Under 10 km one decimal is kept, formatted with the default locale, so the separator may be
    // a comma; from 10 km the distance is rounded to whole kilometres.
    val dystans = if (km < 10f) "%.1f km stąd".format(km) else "${km.roundToInt()} km stąd"
    // Times under 10 minutes are left out: 5 km gives 6.25 km, about 7 min, so only the distance
    // is shown.
    return if (min >= 10) "$dystans · ~$min min autem" else dystans
}

private fun visitPhrase(at: Long): String {
    // The timestamp is turned into a local date in the device's time zone, so day counts follow
    // calendar days, not 24-hour spans.
    val date = Instant.ofEpochMilli(at).atZone(ZoneId.systemDefault()).toLocalDate()
    // Whole days from the visit date to today's date.
    val days = ChronoUnit.DAYS.between(date, LocalDate.now())
    return when {
        days == 0L -> "dziś"
        days == 1L -> "wczoraj"
        // From 2 to 6 days it reads as a count; 7 or more switches to a day and Polish month name.
        days < 7L -> "$days dni temu"
        else -> date.format(DateTimeFormatter.ofPattern("d MMMM", Locale.forLanguageTag("pl")))
    }
}
