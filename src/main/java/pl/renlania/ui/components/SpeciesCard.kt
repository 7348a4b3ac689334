/*
 * Renders a mushroom species card and the smaller views it is built from. SpeciesCardDialog wraps
 * SpeciesCardStack in a full-screen dialog. The stack keeps a saveable list of species ids, shows
 * a SpeciesCard for the last id, pushes an id when a lookalike is tapped and pops one on back.
 * SpeciesCard reads the active trip, the pinned ids and the history from TripStore flows and
 * derives stats and map locations from them. It writes back through TripStore when the user adds a
 * find, notes a sighting or toggles a pin. Thumbnails and gallery pages decode bundled assets
 * through previewOf, and a tapped gallery photo is downloaded in full from the backend, while
 * SpeciesSafetyDialog and SafetyPanel pick warning colours and texts from edibility and protection
 * in a fixed priority order.
 */
package pl.renlania.ui.components

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.produceState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pl.renlania.data.api.BackendApi
import pl.renlania.data.atlas.AtlasPhoto
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.outlined.PushPin
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.PushPin
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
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
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import pl.renlania.data.atlas.AtlasPhotos
import pl.renlania.data.atlas.Edibility
import pl.renlania.data.atlas.Species
import pl.renlania.data.trip.Trip
import pl.renlania.data.trip.TripStore
import pl.renlania.data.trip.mushroomsLabel
import pl.renlania.ui.theme.cardBg
import pl.renlania.ui.theme.kora
import pl.renlania.ui.theme.kremowy
import pl.renlania.ui.theme.kurka
import pl.renlania.ui.theme.las
import pl.renlania.ui.theme.lasDeep
import pl.renlania.ui.theme.mech

/**
 * Polish locale used by DATE, so month names in formatted dates come out in Polish.
 */
private val PL = Locale.forLanguageTag("pl")
/**
 * Day without zero padding, full month name and four-digit year; used for both the last-seen line
 * and the best-trip line in the stats section.
 */
private val DATE = DateTimeFormatter.ofPattern("d MMMM yyyy", PL)
/**
 * Roman numerals read by MonthsBar as MONTH_LETTERS[m - 1], so month 1 maps to index 0 and month
 * 12 to index 11; the list must keep exactly twelve entries in calendar order.
 */
private val MONTH_LETTERS = listOf("I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII")

/** Dialogowa wersja [SpeciesCardStack]. */
@Composable
fun SpeciesCardDialog(species: Species, onDismiss: () -> Unit) {
    // The dialog drops the platform width limit and does not fit the system windows, so the stack
    // can cover the whole screen; that is why it passes statusBarInset = true to keep the buttons
    // below the status bar.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
    ) {
        // onDismiss serves as both the dialog's dismiss request and the stack's onClose, so
        // closing the last card and tapping outside end in the same callback.
        SpeciesCardStack(species = species, onClose = onDismiss, statusBarInset = true)
    }
}

/**
 * Karta gatunku ze stosem kolejno otwieranych gatunków (wybór na karcie dokłada kartę, wstecz cofa).
 * [onClose] — zamyka cały stos. [statusBarInset] — przyciski pod paskiem systemowym.
 */
@Composable
fun SpeciesCardStack(
    species: Species,
    onClose: () -> Unit,
    statusBarInset: Boolean = false,
    closeLabel: String = "Zamknij",
) {
    // Lista id, ostatnie na wierzchu; `rememberSaveable(species.id)` resetuje stos, gdy zmienia się wybrany gatunek.
    var stack by rememberSaveable(species.id) { mutableStateOf(listOf(species.id)) }
    // The stack starts with one id and pop drops an entry only when there are at least two, so
    // stack.last() always has an element to return.
    val current = Species.of(stack.last())
    // Back steps down one card, and on the last remaining card it closes the whole stack instead.
    // For example, stack [a, b] becomes [a] after one pop, and a second pop calls onClose.
    fun pop() {
        if (stack.size > 1) stack = stack.dropLast(1) else onClose()
    }
    // System back runs the same pop as the round on-screen button, so the two can never disagree
    // about whether to step back or close.
    BackHandler { pop() }
    // The card is emitted before the button row, so the buttons are drawn on top of it in the
    // top-start corner.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // Nowa karta tworzona przy zmianie gatunku/głębokości stosu.
        key(current.id, stack.size) {
            // Opening a lookalike appends its id to the stack. The key above then changes, so the
            // new card starts with fresh remembered state, such as its scroll position and
            // message, instead of reusing the previous card's.
            SpeciesCard(
                species = current,
                onOpenSpecies = { stack = stack + it.id },
                systemBarPadding = statusBarInset,
            )
        }
        // Wstecz (okrągły przycisk) + Zamknij (kremowa pastylka) nad kartą.
        Row(
            modifier = Modifier
                .then(if (statusBarInset) Modifier.statusBarsPadding() else Modifier)
                .padding(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The round back button is always shown. On a single card it still calls pop, which
            // then closes the stack.
            Surface(
                onClick = ::pop,
                shape = CircleShape,
                color = kremowy,
                shadowElevation = 4.dp,
                modifier = Modifier.size(44.dp),
            ) {
                Icon(Icons.AutoMirrored.Rounded.ArrowBack, "Wstecz", Modifier.padding(10.dp), lasDeep)
            }
            // The separate close pill appears only when there is a card to step back to, because
            // on a single card the back button already closes everything.
            if (stack.size > 1) {
                Spacer(Modifier.width(8.dp))
                Surface(
                    onClick = onClose,
                    shape = RoundedCornerShape(22.dp),
                    color = kremowy,
                    shadowElevation = 4.dp,
                    modifier = Modifier.height(44.dp),
                ) {
                    Row(Modifier.padding(horizontal = 14.dp), verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Rounded.Close, null, Modifier.size(20.dp), lasDeep)
                        Spacer(Modifier.width(6.dp))
                        // closeLabel lets callers rename the pill's text, while the icon and
                        // colours stay fixed.
                        Text(closeLabel, color = lasDeep, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                    }
                }
            }
        }
    }
}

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
    // Collected as Compose state, so a new value in any of these three flows recomposes the card
    // and invalidates the remembered stats and locations below.
    val activeTrip by TripStore.active.collectAsState()
    val pinned by TripStore.pinned.collectAsState()
    val history by TripStore.history.collectAsState()

    // Przeliczane, gdy zmieni się gatunek, bieżąca wyprawa albo historia.
    val stats = remember(species.id, activeTrip, history) { TripStore.statsFor(species) }
    // Uses the same keys as stats, so both are recomputed only when the species, the active trip
    // or the history changes, not on every recomposition. The result is a pair: the map below gets
    // first as its second argument and second as its fifth.
    val locations = remember(species.id, activeTrip, history) { TripStore.locationsOf(species) }

    // Month number from 1 to 12, read again on each recomposition. It drives the season badge, the
    // bold month letter in MonthsBar and the season sentence, so all three always agree.
    val today = LocalDate.now().monthValue

    // Potwierdzenie ostatniej akcji na wyprawie, zerowane przy zmianie gatunku.
    var message by remember(species.id) { mutableStateOf<String?>(null) }

    // The whole card scrolls as one column. Navigation bar padding is added at the bottom only in
    // full-screen use, matching systemBarPadding at the top.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(kremowy)
            .verticalScroll(rememberScrollState())
            .then(if (systemBarPadding) Modifier.navigationBarsPadding() else Modifier),
    ) {
        // Nagłówek: galeria zdjęć albo sama sylwetka gatunku na tle w jego kolorze.
        val photos = remember(species.id) { AtlasPhotos.photosFor(species) }
        // photos is remembered per species.id, so the photo list is looked up once per species.
        // The header tint is the species colour at 18% alpha, the same tint SpeciesThumb puts
        // behind its glyph.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(species.color).copy(alpha = 0.18f)),
        ) {
            // Status bar padding goes on this column only when there is no photo. With photos, the
            // gallery runs up under the status bar and only the corner glyph badge is inset.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(if (photos.isEmpty()) rootModifier else Modifier),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The gallery branch stacks a 340 dp pager with a 52 dp circular glyph badge
                // aligned to its top-end corner.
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
                    // Without photos, a 56 dp spacer and a 120 dp glyph take the gallery's place
                    // in the header.
                    Spacer(Modifier.height(56.dp))
                    SpeciesGlyph(species, Modifier.size(120.dp))
                }
            }
        }

        // A second box with the same tint continues the header colour under the names and badges.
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
                    // The notice is shown unless the atlas entry for this id has reviewed equal to
                    // true. A missing entry gives null, and null != true, so it counts as
                    // unreviewed.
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
                // The alternative-names line is left out entirely when the list is empty, so no
                // bare "także:" prefix appears.
                if (species.otherNames.isNotEmpty()) {
                    Text("także: " + species.otherNames.joinToString(", "), color = kora.copy(alpha = 0.6f), fontSize = 12.sp, textAlign = TextAlign.Center)
                }

                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top,
                    modifier = Modifier.padding(top = 10.dp),
                ) {
                    // Badge row: edibility is always shown; the protected badge and the in-season
                    // badge are added only when they apply.
                    EdibilityBadge(species.edibility, fontSize = 13.sp)
                    if (species.protected) ProtectedBadge(fontSize = 13.sp)
                    if (species.inSeason(today)) SeasonNowBadge()
                }
                // The category label sits under the badges in the las colour.
                Text(species.category.label, color = las, fontSize = 12.sp, modifier = Modifier.padding(top = 6.dp))
            }
        }

        // The body sections below are separated by 14 dp and share the 16 dp outer padding.
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {

            // SafetyPanel returns without drawing anything when no warning case applies, so for
            // many species this emits nothing.
            SafetyPanel(species)

            // Panel wyprawy pokazujemy tylko, gdy trwa wyprawa.
            activeTrip?.let { trip ->
                Section("Trwa wyprawa") {
                    // Only collectible species get the basket button. Noting an observation is
                    // offered for every species while a trip is active.
                    if (species.collectible) {
                        // trip is the value collected at this composition, and the confirmation
                        // adds one to its count for the find just added. For example, with 2
                        // already counted the text shows 3, with the noun form from
                        // mushroomsLabel(3).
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
                    // The top padding is applied after the height, so when it is present its 8 dp
                    // comes out of the 46 dp height rather than being added above it.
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
                    // message is remembered per species.id. It clears when the card switches
                    // species, and on the same card each tap replaces it with the latest
                    // confirmation.
                    message?.let {
                        Text(it, color = las, fontSize = 13.sp, modifier = Modifier.padding(top = 6.dp))
                    }
                }
            }

            // The title switches to a plain "Sobowtóry" heading when the species has no
            // lookalikes, and the reassurance text below fills the section.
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
                // A lookalike whose id makes Species.find return null is skipped, so the remaining
                // rows still render.
                species.lookalikes.forEach { mix ->
                    val other = Species.find(mix.id) ?: return@forEach
                    // Tapping a row calls onOpenSpecies, which in SpeciesCardStack pushes that
                    // species as a new card.
                    LookalikeRow(other, mix.howToTell) { onOpenSpecies(other) }
                }
            }

            Section("Sezon") {
                // MonthsBar marks each month in species.months and highlights the letter for
                // today's month.
                MonthsBar(species.months, today)
                val now = species.inSeason(today)
                Text(
                    if (now) "Rośnie teraz." else "Poza sezonem w tym miesiącu.",
                    color = if (now) las else kora.copy(alpha = 0.6f),
                    fontSize = 13.sp,
                    modifier = Modifier.padding(top = 6.dp),
                )
            }

            // The host chips are drawn only when the species lists hosts, and they wrap onto new
            // lines through FlowRow.
            Section("Gdzie rośnie") {
                Text(species.habitat, color = kora, fontSize = 14.sp)
                if (species.hosts.isNotEmpty()) {
                    FlowRow(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                        modifier = Modifier.padding(top = 8.dp),
                    ) {
                        // RoundedCornerShape(50) is a percentage, so each host label becomes a
                        // pill whatever its width.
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

            // The four features are always shown in the same order, each as a bold label over its
            // value text.
            Section("Sprawdź przy każdym okazie") {
                Feature("Kapelusz", species.cap)
                Feature("Spód kapelusza", species.underside)
                Feature("Trzon", species.stem)
                Feature("Miąższ, zapach", species.flesh)
            }

            // Without a note this section is skipped. For conditionally edible species the note is
            // titled as mandatory preparation; SafetyPanel also uses that note for WARUNKOWO
            // species that have no warning.
            species.note?.let { note ->
                Section(
                    if (species.edibility == Edibility.WARUNKOWO) "Przygotowanie - obowiązkowo"
                    else "Warto wiedzieć",
                ) {
                    Text(note, color = kora, fontSize = 14.sp)
                }
            }

            Section("Twoje zbiory") {
                // The empty message needs collected, sightings and unspecifiedInGroup all at zero.
                // Any non-zero count switches to the stats view, even if the other two are zero.
                if (stats.collected == 0 && stats.sightings == 0 && stats.unspecifiedInGroup == 0) {
                    Text("Jeszcze go nie spotkałeś na wyprawie.", color = kora.copy(alpha = 0.6f), fontSize = 14.sp)
                } else {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The three tiles get equal weight, so each takes a third of the row
                        // width.
                        MiniStat(stats.collected.toString(), "zebranych", Modifier.weight(1f))
                        // Only a trip count of exactly 1 takes the "wyprawa" caption; every other
                        // count, including 0, uses "wypraw".
                        MiniStat(stats.trips.toString(), if (stats.trips == 1) "wyprawa" else "wypraw", Modifier.weight(1f))
                        MiniStat(stats.sightings.toString(), "obserwacji", Modifier.weight(1f))
                    }
                    if (stats.unspecifiedInGroup > 0) {
                        // Grzyby policzone na kaflu grupy bez wskazania gatunku.
                        val group = Species.groupOf(species.id)?.label ?: species.short
                        // n is passed to mushroomsLabel so the noun agrees with the count, as in
                        // the basket confirmation.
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
                        // lastSeen is epoch milliseconds. It is converted in the device's default
                        // time zone before formatting, so the day shown can differ between zones.
                        val date = Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault()).format(DATE)
                        Text("Ostatnio: $date", color = kora.copy(alpha = 0.7f), fontSize = 13.sp, modifier = Modifier.padding(top = 8.dp))
                    }
                    // bestTrip destructures into a trip and its count. The date shown is when that
                    // trip started, taken from startedAt.
                    stats.bestTrip?.let { (trip, count) ->
                        val date = Instant.ofEpochMilli(trip.startedAt).atZone(ZoneId.systemDefault()).format(DATE)
                        Text("Rekord: $count ${mushroomsLabel(count)} na wyprawie $date", color = kora.copy(alpha = 0.7f), fontSize = 13.sp)
                    }

                    // The map appears only when at least one of the two location lists has
                    // entries.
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
                        // A note below the map says it is only on the user's phone.
                        Text("Mapa jest tylko na Twoim telefonie.", color = kora.copy(alpha = 0.5f), fontSize = 11.sp, modifier = Modifier.padding(top = 4.dp))
                    }
                }

                // Przypięcie gatunku do panelu wyprawy.
                if (species.collectible) {
                    // isPinned comes from the collected pinned flow, so the icon, border colour
                    // and text all change together whenever that flow emits a new set.
                    val isPinned = pinned.contains(species.id)
                    // The pin button is offered for every collectible species, whether or not it
                    // has stats yet.
                    OutlinedButton(
                        onClick = { TripStore.togglePinned(species) },
                        shape = RoundedCornerShape(14.dp),
                        border = BorderStroke(1.dp, if (isPinned) kurka else lasDeep.copy(alpha = 0.3f)),
                        modifier = Modifier.fillMaxWidth().padding(top = 10.dp),
                    ) {
                        // A filled pin with the kurka tint marks a pinned species; an outlined pin
                        // in lasDeep marks an unpinned one.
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

            // The general disclaimer always closes the card, after every section.
            Disclaimer()
        }
    }
}

/** Pasek sezonu — każdy miesiąc, wypełniony gdy jest sezon.
 *  compact = true to miniaturowa wersja bez liter miesięcy. */
@Composable
fun MonthsBar(
    months: Set<Int>,
    currentMonth: Int,
    modifier: Modifier = Modifier,
    compact: Boolean = false,
) {
    // Twelve columns with equal weight, one for each month from 1 to 12. Values in months outside
    // that range are never drawn, and currentMonth only changes how its letter is styled.
    Row(
        modifier = modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(if (compact) 1.dp else 3.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Month m is in season when the set contains it. For example, months = {8, 9, 10} fills
        // the eighth, ninth and tenth bars.
        for (m in 1..12) {
            val inSeason = months.contains(m)
            Column(
                modifier = Modifier.weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The bar is 4 dp tall in compact mode and 10 dp otherwise. Out-of-season months
                // get a faint lasDeep fill, so all twelve slots stay visible.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(if (compact) 4.dp else 10.dp)
                        .clip(RoundedCornerShape(50))
                        .background(if (inSeason) las else lasDeep.copy(alpha = 0.08f)),
                )
                // Compact mode leaves out the month letters entirely; otherwise the current
                // month's letter is bold and darker.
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
    // Pill-shaped badge: the 50% corner radius rounds the ends whatever the text width.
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
 * A large value over a small caption on a tinted tile. The caller passes a weight modifier so
 * several tiles can share a row evenly.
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
    // Fixed safety text: see an expert, call 112 if poisoning is suspected, keep the remains. It
    // takes only a modifier.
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

/** Background colour of the banner for deadly species. */
val SmiertelonyBannerBg = Color(0xFF7A3A00)

/**
 * Each triple holds a species and then the two counts, passed as cBubble and cChunk in that order.
 * One row is emitted per triple, in list order, and tapping a row calls onOpen with its species.
 */
@Composable
fun SpeciesWithCountBadges(species: List<Triple<Species, Int, Int>>, onOpen: (Species) -> Unit) {
    species.forEach { (s, cBubble, cChunk) ->
        SpeciesCardWithBadges(
            species = s,
            cBubble = cBubble,
            cChunk = cChunk,
            onClick = { onOpen(s) },
        )
    }
}

/**
 * Warning dialog for a species that does not go into the basket: deadly,
 * poisonous, protected or inedible.
 */
@Composable
fun SpeciesSafetyDialog(
    species: Species,
    onObserve: () -> Unit,
    onOpenCard: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Protected species that are not dangerous get the protected colour;
    // dangerous ones keep the colour of their edibility.
    val bannerColor =
        when {
            // Protected-and-not-dangerous is tested first, so a protected species that is also
            // dangerous keeps its edibility colour rather than the protected colour.
            species.protected && !species.edibility.dangerous ->
                ProtectedColor
            else -> species.edibility.color
        }
    // The order matters: deadly and poisonous are tested before protected, so a protected
    // poisonous species is labelled by its poison. Anything that matches none of the three falls
    // through to "Niejadalny".
    val categoryLabel =
        when {
            species.edibility == Edibility.SMIERTELNY -> "STOP - śmiertelnie trujący"
            species.edibility == Edibility.TRUJACY -> "Trujący - nie zbieraj"
            species.protected -> "Gatunek chroniony"
            else -> "Niejadalny"
        }
    // The body text follows the same priority order as the label, so the two always describe the
    // same case.
    val bodyText =
        when {
            species.edibility == Edibility.SMIERTELNY ->
                "${species.full} może zabić. " +
                    "Nie zbieraj go i nie wkładaj do koszyka z innymi grzybami. " +
                    "Jeśli go dotykałeś - umyj ręce przed jedzeniem."
            species.edibility == Edibility.TRUJACY ->
                "${species.full} wywołuje zatrucie. Nie trafi do koszyka."
            species.protected ->
                "${species.full} jest pod ochroną - zbiór jest zabroniony. " +
                    "Zostaw go w lesie."
            else ->
                "${species.full} nie nadaje się do jedzenia, więc nie trafi do koszyka."
        }
    // Only the platform width limit is turned off here, so unlike SpeciesCardDialog this dialog
    // still fits the system windows.
    Dialog(
        onDismissRequest = onDismiss,
        properties =
            DialogProperties(
                usePlatformDefaultWidth = false,
            ),
    ) {
        // Opening the card maps to onLearn, noting the species as seen maps to onKeep, and the
        // close button calls onDismiss through onReport.
        SpeciesSafetyDialogContent(
            bannerColor, species, categoryLabel, bodyText,
            onLearn = onOpenCard, onKeep = onObserve, onReport = onDismiss,
        )
    }
}

@Composable
private fun SafetyPanel(species: Species) {
    // The first matching case wins: deadly, poisonous, protected, inedible, any warning,
    // conditionally edible, then dangerous lookalikes. If none match, the function returns before
    // drawing. For example, a conditionally edible species with a warning gets the generic "⚠
    // Uwaga" heading with its warning, not the preparation heading.
    val (frame, heading, body) = when {
        species.edibility == Edibility.SMIERTELNY -> Triple(
            Edibility.SMIERTELNY.color,
            "☠ Śmiertelnie trujący - nie zbieraj",
            species.warning ?: "Nie dotykaj, nie wkładaj do koszyka.",
        )

        species.edibility == Edibility.TRUJACY -> Triple(
            Edibility.TRUJACY.color,
            "✕ Trujący - nie zbieraj",
            species.warning ?: "Wywołuje zatrucie.",
        )

        // The protected body always keeps the hint about photographing and noting the species,
        // then appends the warning or an empty string when there is none.
        species.protected -> Triple(
            ProtectedColor,
            "🛡 Gatunek chroniony - zbiór zabroniony",
            "Możesz go sfotografować i zanotować obserwację. ${species.warning ?: ""}",
        )

        species.edibility == Edibility.NIEJADALNY -> Triple(
            Edibility.NIEJADALNY.color,
            "Niejadalny",
            species.warning ?: "Nie nadaje się do jedzenia.",
        )

        // Reached only by species that are not deadly, poisonous, protected or inedible. The null
        // check above lets warning be used as the body here.
        species.warning != null -> Triple(
            Edibility.WARUNKOWO.color,
            "⚠ Uwaga",
            species.warning,
        )

        // The body prefers the species note and falls back to a fixed "don't eat raw" text.
        species.edibility == Edibility.WARUNKOWO -> Triple(
            Edibility.WARUNKOWO.color,
            "! Jadalny wyłącznie po obróbce",
            species.note ?: "Nie jedz na surowo.",
        )

        // The last case before returning: a species with dangerous lookalikes sends the reader to
        // the lookalike section further down.
        species.dangerousLookalikes.isNotEmpty() -> Triple(
            Edibility.WARUNKOWO.color,
            "⚠ Ma groźnego sobowtóra",
            "Zanim zbierzesz - przeczytaj niżej, jak go odróżnić.",
        )

        else -> return
    }

    // The panel's frame colour is used at 10% alpha for the background and at full strength for
    // the heading.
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
    // Section draws the title above whatever content the caller passes; content controls its own
    // inner spacing.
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
    // The 8 dp bottom padding separates consecutive features inside a section.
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

// A tappable row that shows a lookalike species with its thumbnail, its name,
// its edibility and protection badges, and a note below them.
@Composable
private fun LookalikeRow(species: Species, note: String, onClick: () -> Unit) {
    // clip comes before clickable, so the press ripple follows the rounded shape. The 4 dp
    // vertical padding comes before both, so the gap between rows does not respond to taps.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clip(RoundedCornerShape(14.dp))
            .background(species.edibility.color.copy(alpha = 0.07f))
            .clickable(onClick = onClick)
            .padding(10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // With a photo, the thumbnail shows it with the default 24 dp corner glyph; without one, a
        // 22 dp glyph is centred instead of filling the thumbnail.
        SpeciesThumb(species, Modifier.size(72.dp).clip(RoundedCornerShape(12.dp)), iconSize = 22.dp)
        Column(Modifier.weight(1f).padding(start = 10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The name takes the remaining width, so the chevron always stays at the right
                // edge.
                Text(
                    species.full, fontSize = 15.sp, fontWeight = FontWeight.Bold,
                    color = kora, modifier = Modifier.weight(1f),
                )
                Text(" ›", fontSize = 15.sp, color = kora.copy(alpha = 0.5f))
            }
            // The same edibility and protected badges as on the card header, at a smaller 10 sp
            // size.
            Row(Modifier.padding(vertical = 3.dp), horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                EdibilityBadge(species.edibility, fontSize = 10.sp)
                if (species.protected) ProtectedBadge(fontSize = 10.sp)
            }
            Text(note, fontSize = 13.sp, color = kora)
        }
    }
}

// Body of the safety dialog: a coloured header with the species thumb and title,
// then the description, the species warning if it has one, and three actions.
@Composable
internal fun SpeciesSafetyDialogContent(
    color: Color,
    species: Species,
    title: String,
    description: String,
    onLearn: () -> Unit,
    onKeep: () -> Unit,
    onReport: () -> Unit,
) {
    // Only the outer Surface uses this 28 dp shape. The coloured header is clipped by it at the
    // top corners.
    val shape = RoundedCornerShape(28.dp)
    Surface(
        modifier = Modifier.padding(20.dp).fillMaxWidth(),
        shape = shape,
        color = kremowy,
    ) {
        Column(
            horizontalAlignment = Alignment.Start,
        ) {
            // The header fills its full width with the colour chosen by the caller, which is the
            // banner colour in SpeciesSafetyDialog.
            Column(
                modifier = Modifier.fillMaxWidth().background(color).padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Positional arguments: sigilSize 0.dp hides the corner glyph and photoAlpha 0.66
                // dims the photo against the kremowy circle behind it.
                SpeciesThumb(
                    species,
                    Modifier.size(96.dp).clip(CircleShape).background(kremowy),
                    0.dp,
                    0.66f,
                )
                Text(
                    text = title,
                    modifier = Modifier.padding(top = 10.dp),
                    color = Color.White,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = TextAlign.Center,
                )
            }
            Column(
                modifier = Modifier.padding(20.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = description,
                    color = kora,
                    fontSize = 15.sp,
                )
                // The species warning appears only when present, drawn in the same colour as the
                // header.
                species.warning?.let { warning ->
                    Text(
                        text = warning,
                        modifier = Modifier.padding(top = 8.dp),
                        color = color,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                // The main action opens the species card; the two text buttons below share the row
                // width equally.
                Button(
                    onClick = {
                        onLearn()
                    },
                    modifier = Modifier.fillMaxWidth().padding(top = 16.dp).height(50.dp),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = lasDeep,
                        contentColor = kremowy,
                    ),
                    content = { Text("Zobacz kartę gatunku", fontWeight = FontWeight.Bold) },
                )
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    TextButton(
                        onClick = {
                            onKeep()
                        },
                        modifier = Modifier.weight(1.0f),
                        content = { Text("Zanotuj jako widziany", color = lasDeep) },
                    )
                    TextButton(
                        onClick = {
                            onReport()
                        },
                        modifier = Modifier.weight(1.0f),
                        content = { Text("Zamknij", color = kora) },
                    )
                }
            }
        }
    }
}

/** Podgląd zdjęcia wbudowany w aplikację (assets `atlas/photos/<file>`); null, gdy go nie ma. */
@Composable
private fun previewOf(photo: AtlasPhoto?): ImageBitmap? {
    // The context is read here so the remembered lambda below can open assets without reading
    // composition locals itself.
    val context = LocalContext.current
    // Keyed on the file name, so each asset is decoded once and reused across recompositions. A
    // null photo yields null.
    return remember(photo?.file) {
        // runCatching turns a missing asset or a decoding exception into null. decodeStream can
        // also return null itself, and the safe call carries that through.
        photo?.let { p ->
            runCatching { context.assets.open("atlas/photos/${p.file}").use { BitmapFactory.decodeStream(it) } }
                .getOrNull()?.asImageBitmap()
        }
    }
}

/**
 * Miniatura gatunku: pierwsze zdjęcie z atlasu z glifem gatunku w rogu ([sigilSize], 0 = bez),
 * a bez zdjęcia sam glif ([iconSize], domyślnie na całą miniaturę).
 */
@Composable
fun SpeciesThumb(
    species: Species,
    modifier: Modifier = Modifier,
    sigilSize: Dp = 24.dp,
    photoAlpha: Float = 1f,
    iconSize: Dp = Dp.Unspecified,
) {
    // Only the first atlas photo is used. When there is none, or its asset cannot be decoded,
    // photo is null and the glyph fallback below is drawn.
    val photo = previewOf(AtlasPhotos.photosFor(species).firstOrNull())
    Box(modifier.background(Color(species.color).copy(alpha = 0.18f)), contentAlignment = Alignment.Center) {
        if (photo != null) {
            Image(photo, species.full, Modifier.fillMaxSize(), contentScale = ContentScale.Crop, alpha = photoAlpha)
            // A sigilSize of zero or less leaves out the corner glyph. SpeciesCardWithBadges and
            // the safety dialog pass 0.dp for that reason.
            if (sigilSize > 0.dp) SpeciesGlyph(species, Modifier.align(Alignment.BottomEnd).padding(4.dp).size(sigilSize))
        } else {
            // With iconSize left Unspecified, the glyph fills the box minus 6 dp padding;
            // otherwise it is drawn at exactly iconSize.
            SpeciesGlyph(species, if (iconSize == Dp.Unspecified) Modifier.fillMaxSize().padding(6.dp) else Modifier.size(iconSize))
        }
    }
}

/**
 * Zdjęcia gatunku do przewijania, z autorem i licencją. Podgląd jest wbudowany; stuknięcie
 * pobiera pełną jakość z serwera (zapytanie zawiera tylko nazwę pliku).
 */
@Composable
fun SpeciesPhotoGallery(species: Species, photos: List<AtlasPhoto>, modifier: Modifier = Modifier) {
    // The page count lambda reads photos.size, so the pager has one page per photo.
    val pager = rememberPagerState { photos.size }
    // full holds the tapped photo, or null when the full view is closed. It is remembered per
    // species.id, so changing species resets it and closes the dialog.
    var full by remember(species.id) { mutableStateOf<AtlasPhoto?>(null) }
    Box(modifier) {
        HorizontalPager(pager, Modifier.fillMaxSize()) { page ->
            val photo = photos[page]
            // Tapping anywhere on a page opens that page's photo in the full view.
            Box(Modifier.fillMaxSize().clickable { full = photo }) {
                // If the preview cannot be decoded, only the credit line is drawn on that page.
                previewOf(photo)?.let {
                    Image(it, photo.showsLabel ?: species.full, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                }
                PhotoCredit(photo, Modifier.align(Alignment.BottomStart))
            }
        }
    }
    // The full view is composed whenever full is not null, and dismissing it sets full back to
    // null.
    full?.let { photo ->
        Dialog(onDismissRequest = { full = null }, properties = DialogProperties(usePlatformDefaultWidth = false)) {
            // produceState restarts when photo.file changes and downloads on the IO dispatcher.
            // image stays null until the download finishes, and stays null if it fails, so the
            // bundled preview is shown in the meantime.
            val image by produceState<ImageBitmap?>(null, photo.file) {
                value = withContext(Dispatchers.IO) {
                    runCatching {
                        // The request URL is BackendApi.BASE followed by /atlas/photos/ and the
                        // photo's file name, matching the asset path used for previews.
                        URL("${BackendApi.BASE}/atlas/photos/${photo.file}").openStream()
                            .use { BitmapFactory.decodeStream(it) }?.asImageBitmap()
                    }.getOrNull()
                }
            }
            // A tap anywhere on the column closes the full view, the same as a dismiss request.
            Column(Modifier.fillMaxWidth().background(Color.Black).clickable { full = null }) {
                (image ?: previewOf(photo))?.let {
                    // The image fills the width and its height follows the aspect ratio; nothing
                    // is cropped, unlike the gallery pages.
                    Image(it, photo.showsLabel ?: species.full, Modifier.fillMaxWidth(), contentScale = ContentScale.FillWidth)
                }
                PhotoCredit(photo, Modifier)
            }
        }
    }
}

/**
 * listOfNotNull drops an absent label, license or source. The author part always appears with its
 * "fot." prefix, and the parts are joined with " · ".
 */
@Composable
private fun PhotoCredit(photo: AtlasPhoto, modifier: Modifier) {
    Text(
        listOfNotNull(photo.showsLabel, "fot. ${photo.author}", photo.license, photo.sourceLabel).joinToString(" · "),
        modifier = modifier.background(Color.Black.copy(alpha = 0.45f)).padding(horizontal = 8.dp, vertical = 4.dp),
        color = Color.White,
        fontSize = 11.sp,
    )
}

/** Gatunek z dwiema liczbami w plakietkach. */
@Composable
fun SpeciesCardWithBadges(species: Species, cBubble: Int, cChunk: Int, onClick: () -> Unit) {
    // clip comes before clickable, so the tap ripple follows the rounded corners of the row.
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(cardBg).clickable(onClick = onClick).padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A 44 dp circular thumbnail with sigilSize 0.dp, so no corner glyph is drawn over the
        // photo.
        SpeciesThumb(species, Modifier.size(44.dp).clip(CircleShape), sigilSize = 0.dp)
        Text(species.full, Modifier.weight(1f).padding(horizontal = 10.dp), color = lasDeep, fontWeight = FontWeight.SemiBold)
        // Both counts are shown as kurka pills in the order cBubble then cChunk, and zeros are
        // shown too.
        listOf(cBubble, cChunk).forEach { n ->
            Text("$n", Modifier.padding(start = 4.dp).clip(CircleShape).background(kurka).padding(horizontal = 8.dp, vertical = 2.dp),
                color = lasDeep, fontSize = 12.sp, fontWeight = FontWeight.Bold)
        }
    }
}
