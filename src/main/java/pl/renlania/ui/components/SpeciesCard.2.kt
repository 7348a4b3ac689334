package pl.renlania.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.PushPin
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.PushPin
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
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
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import pl.renlania.data.atlas.AtlasPhotos
import pl.renlania.data.atlas.Edibility
import pl.renlania.data.atlas.Species
import pl.renlania.data.trip.TripStore
import pl.renlania.data.trip.mushroomsLabel
import pl.renlania.ui.theme.kora
import pl.renlania.ui.theme.kremowy
import pl.renlania.ui.theme.kurka
import pl.renlania.ui.theme.las
import pl.renlania.ui.theme.lasDeep
import pl.renlania.ui.theme.mech

/**
 * One formatter shared by every card, so it is not rebuilt on each recomposition. The PL locale
 * decides the month names. With the pattern "d MMMM yyyy" the output is a day number without a
 * leading zero, the full month name, then a four-digit year.
 */
private val DATE = DateTimeFormatter.ofPattern("d MMMM yyyy", PL)

/**
 * Karta gatunku: zdjęcia, nazwy, sezon, siedlisko, cechy do sprawdzenia, uwagi i własne zbiory.
 * W trakcie wyprawy pozwala wrzucić okaz do koszyka albo zanotować obserwację.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SpeciesCard(
    species: Species,
    onOpenSpecies: (Species) -> Unit,
    systemBarPadding: Boolean = false,
) {
    // Odstęp od paska stanu dla nagłówka, gdy karta zajmuje cały ekran.
    val rootModifier = if (systemBarPadding) Modifier.statusBarsPadding() else Modifier
    // These three collectAsState calls subscribe the card to TripStore. Any emission recomposes
    // the card and can re-key the remembered values below.
    val activeTrip by TripStore.active.collectAsState()
    val pinned by TripStore.pinned.collectAsState()
    val history by TripStore.history.collectAsState()

    // Przeliczane, gdy zmieni się gatunek, bieżąca wyprawa albo historia.
    val stats = remember(species.id, activeTrip, history) { TripStore.statsFor(species) }
    // Keyed the same way as stats. The first element of the pair goes into the second TripMap slot
    // and the second element into the routes slot after the modifier. The map appears only when at
    // least one of them is non-empty.
    val locations = remember(species.id, activeTrip, history) { TripStore.locationsOf(species) }

    // Month number in the range 1 to 12 from the device clock. It is not remembered, so it is read
    // again on every recomposition and feeds both the season badge and MonthsBar.
    val today = LocalDate.now().monthValue

    // Potwierdzenie ostatniej akcji na wyprawie, zerowane przy zmianie gatunku.
    var message by remember(species.id) { mutableStateOf<String?>(null) }

    // navigationBarsPadding comes after verticalScroll, so the bottom inset sits inside the
    // scrolled content. The last section can scroll clear of the navigation bar instead of being
    // fixed under it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(kremowy)
            .verticalScroll(rememberScrollState())
            .then(if (systemBarPadding) Modifier.navigationBarsPadding() else Modifier),
    ) {
        // Nagłówek: galeria zdjęć albo sama sylwetka gatunku na tle w jego kolorze.
        val photos = remember(species.id) { AtlasPhotos.photosFor(species) }
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(species.color).copy(alpha = 0.18f)),
        ) {
            // The status-bar inset goes on this column only when there are no photos. With photos,
            // the inset moves onto the corner badge so the gallery can run edge to edge under the
            // status bar.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(if (photos.isEmpty()) rootModifier else Modifier),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                if (photos.isNotEmpty()) {
                    Box {
                        SpeciesPhotoGallery(
                            species = species,
                            photos = photos,
                            modifier = Modifier.fillMaxWidth().height(340.dp),
                        )
                        // Okrągły znaczek gatunku w rogu zdjęcia.
                        Box(
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .then(rootModifier)
                                .padding(12.dp)
                                .size(52.dp)
                                .clip(CircleShape)
                                .background(kremowy.copy(alpha = 0.92f)),
                            contentAlignment = Alignment.Center,
                        ) {
                            SpeciesGlyph(species, Modifier.size(40.dp))
                        }
                    }
                } else {
                    // With no photos, this spacer plus a large glyph fill the header. The
                    // status-bar inset is applied above them through rootModifier.
                    Spacer(Modifier.height(56.dp))
                    SpeciesGlyph(species, Modifier.size(120.dp))
                }
            }
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(species.color).copy(alpha = 0.18f)),
        ) {
            Column(
                modifier = Modifier.fillMaxWidth().padding(start = 20.dp, end = 20.dp, bottom = 20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Zdjęcia bez weryfikacji dostają ostrzeżenie.
                if (photos.isNotEmpty() && AtlasPhotos.all()[species.id]?.reviewed != true) {
                    // A species with no entry in AtlasPhotos.all() counts as unreviewed, because
                    // null != true. The warning therefore shows whenever photos exist without a
                    // positive review flag.
                    Text(
                        "Zdjęcia poglądowe, jeszcze niezweryfikowane przez grzyboznawcę - zawsze sprawdzaj cechy opisane niżej.",
                        color = kora.copy(alpha = 0.55f),
                        fontSize = 11.sp,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.padding(top = 8.dp),
                    )
                }

                Text(species.full, color = lasDeep, fontSize = 26.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, modifier = Modifier.padding(top = 12.dp))
                Text(species.latin, color = kora.copy(alpha = 0.7f), fontSize = 15.sp, fontStyle = FontStyle.Italic)
                if (species.otherNames.isNotEmpty()) {
                    Text("także: " + species.otherNames.joinToString(", "), color = kora.copy(alpha = 0.6f), fontSize = 12.sp, textAlign = TextAlign.Center)
                }

                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier.padding(top = 10.dp),
                ) {
                    EdibilityBadge(species.edibility, fontSize = 13.sp)
                    if (species.protected) ProtectedBadge(fontSize = 13.sp)
                    if (species.inSeason(today)) SeasonNowBadge()
                }
                Text(species.category.label, color = las, fontSize = 12.sp, modifier = Modifier.padding(top = 6.dp))
            }
        }

        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {

            SafetyPanel(species)

            // Panel wyprawy pokazujemy tylko, gdy trwa wyprawa.
            activeTrip?.let { trip ->
                Section("Trwa wyprawa") {
                    if (species.collectible) {
                        // The message adds 1 to trip.countOf, because trip is the value captured
                        // at composition, before addFind. For example, with 2 already in the
                        // basket, the message reads 3.
                        Button(
                            onClick = {
                                TripStore.addFind(species, 1)
                                message =
                                    "Dodano do koszyka · ${trip.countOf(species.id) + 1} ${mushroomsLabel(trip.countOf(species.id) + 1)}"
                            },
                            colors = ButtonDefaults.buttonColors(containerColor = lasDeep, contentColor = kremowy),
                            shape = RoundedCornerShape(14.dp),
                            modifier = Modifier.fillMaxWidth().height(50.dp),
                        ) {
                            Icon(Icons.Rounded.Add, contentDescription = null, modifier = Modifier.size(18.dp))
                            Spacer(Modifier.width(6.dp))
                            Text("Wrzuć do koszyka", fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                        }
                    }
                    // Shown even for non-collectible species, so protected or inedible ones can
                    // still be recorded as sightings. The top padding only separates it from the
                    // basket button when that button exists.
                    OutlinedButton(
                        onClick = {
                            TripStore.addSighting(species)
                            message = "Zanotowano obserwację w tym miejscu"
                        },
                        shape = RoundedCornerShape(14.dp),
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(46.dp)
                            .padding(top = if (species.collectible) 8.dp else 0.dp),
                    ) {
                        Text("Zanotuj obserwację", fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                    }
                    message?.let {
                        Text(it, color = las, fontSize = 13.sp, modifier = Modifier.padding(top = 6.dp))
                    }
                }
            }

            // The heading and the empty text depend on the raw lookalikes list, not on how many
            // entries resolve. A list with only unknown ids therefore gets the "can be confused"
            // heading and no rows.
            Section(
                if (species.lookalikes.isEmpty()) "Sobowtóry" else "Z czym można go pomylić",
            ) {
                if (species.lookalikes.isEmpty()) {
                    Text(
                        "Brak częstych, groźnych pomyłek. Mimo to każdy okaz oglądaj z każdej strony.",
                        color = kora.copy(alpha = 0.7f),
                        fontSize = 14.sp,
                    )
                }
                species.lookalikes.forEach { mix ->
                    val other = Species.find(mix.id) ?: return@forEach
                    LookalikeRow(other, mix.howToTell) { onOpenSpecies(other) }
                }
            }

            Section("Sezon") {
                MonthsBar(species.months, today)
                val now = species.inSeason(today)
                Text(
                    if (now) "Rośnie teraz." else "Poza sezonem w tym miesiącu.",
                    color = if (now) las else kora.copy(alpha = 0.6f),
                    fontSize = 13.sp,
                    modifier = Modifier.padding(top = 6.dp),
                )
            }

            Section("Gdzie rośnie") {
                Text(species.habitat, color = kora, fontSize = 14.sp)
                if (species.hosts.isNotEmpty()) {
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                        modifier = Modifier.padding(top = 8.dp),
                    ) {
                        species.hosts.forEach { host ->
                            Text(
                                host.label,
                                color = lasDeep,
                                fontSize = 12.sp,
                                modifier = Modifier
                                    .clip(RoundedCornerShape(50))
                                    .background(mech.copy(alpha = 0.25f))
                                    .padding(horizontal = 10.dp, vertical = 4.dp),
                            )
                        }
                    }
                }
            }

            Section("Sprawdź przy każdym okazie") {
                Feature("Kapelusz", species.cap)
                Feature("Spód kapelusza", species.underside)
                Feature("Trzon", species.stem)
                Feature("Miąższ, zapach", species.flesh)
            }

            species.note?.let { note ->
                Section(
                    if (species.edibility == Edibility.WARUNKOWO) "Przygotowanie - obowiązkowo"
                    else "Warto wiedzieć",
                ) {
                    Text(note, color = kora, fontSize = 14.sp)
                }
            }

            Section("Twoje zbiory") {
                // The empty message appears only when all three counters are zero. A species
                // counted only on a group tile still reaches the stats branch, so the note about
                // unspecified finds can show.
                if (stats.collected == 0 && stats.sightings == 0 && stats.unspecifiedInGroup == 0) {
                    Text("Jeszcze go nie spotkałeś na wyprawie.", color = kora.copy(alpha = 0.6f), fontSize = 14.sp)
                } else {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        MiniStat(stats.collected.toString(), "zebranych", Modifier.weight(1f))
                        // The label switches only on exactly 1. Every other count, including 0,
                        // uses the second form.
                        MiniStat(stats.trips.toString(), if (stats.trips == 1) "wyprawa" else "wypraw", Modifier.weight(1f))
                        MiniStat(stats.sightings.toString(), "obserwacji", Modifier.weight(1f))
                    }
                    // These finds are counted apart from "collected". The text points to the trip
                    // summary, where they can be assigned to a species.
                    if (stats.unspecifiedInGroup > 0) {
                        // Grzyby policzone na kaflu grupy bez wskazania gatunku.
                        val group = Species.groupOf(species.id)?.label ?: species.short
                        val n = stats.unspecifiedInGroup
                        Text(
                            "Do tego $n ${mushroomsLabel(n)} policzonych na kaflu „$group” bez wskazania gatunku - uściślisz je w podsumowaniu wyprawy.",
                            color = kora.copy(alpha = 0.7f),
                            fontSize = 13.sp,
                            lineHeight = 18.sp,
                            modifier = Modifier.padding(top = 8.dp),
                        )
                    }
                    stats.lastSeen?.let {
                        // lastSeen is epoch milliseconds. It is shown in the device's current
                        // zone, so the same record can fall on a different day after a time-zone
                        // change.
                        val date = Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault()).format(DATE)
                        Text("Ostatnio: $date", color = kora.copy(alpha = 0.7f), fontSize = 13.sp, modifier = Modifier.padding(top = 8.dp))
                    }
                    // bestTrip destructures into the trip and its count for this species. The date
                    // shown is when that trip started, not when the find was made.
                    stats.bestTrip?.let { (trip, count) ->
                        val date = Instant.ofEpochMilli(trip.startedAt).atZone(ZoneId.systemDefault()).format(DATE)
                        Text("Rekord: $count ${mushroomsLabel(count)} na wyprawie $date", color = kora.copy(alpha = 0.7f), fontSize = 13.sp)
                    }

                    // The map is skipped entirely when both location lists are empty, so no blank
                    // map frame is left in the section.
                    if (locations.first.isNotEmpty() || locations.second.isNotEmpty()) {
                        // No route list and null for the third slot. Only this species' locations
                        // are drawn, and fitToTrack fits the view to them.
                        TripMap(
                            emptyList(),
                            locations.first,
                            null,
                            Modifier.padding(top = 10.dp).fillMaxWidth().height(200.dp).clip(RoundedCornerShape(16.dp)),
                            locations.second,
                            fitToTrack = true,
                        )
                        Text("Mapa jest tylko na Twoim telefonie.", color = kora.copy(alpha = 0.5f), fontSize = 11.sp, modifier = Modifier.padding(top = 4.dp))
                    }
                }

                // Przypięcie gatunku do panelu wyprawy.
                if (species.collectible) {
                    // Read from the collected pinned set. The button updates on toggle even though
                    // stats and locations are not keyed on pinned.
                    val isPinned = pinned.contains(species.id)
                    OutlinedButton(
                        onClick = { TripStore.togglePinned(species) },
                        shape = RoundedCornerShape(14.dp),
                        border = BorderStroke(1.dp, if (isPinned) kurka else lasDeep.copy(alpha = 0.3f)),
                        modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
                    ) {
                        Icon(
                            if (isPinned) Icons.Rounded.PushPin else Icons.Outlined.PushPin,
                            contentDescription = null,
                            tint = if (isPinned) kurka else lasDeep,
                        )
                        Spacer(Modifier.width(6.dp))
                        Text(
                            if (isPinned) "Przypięty do panelu wyprawy" else "Przypnij do panelu wyprawy",
                            color = lasDeep,
                            fontWeight = FontWeight.SemiBold,
                        )
                    }
                }
            }

            Disclaimer()
        }
    }
}
