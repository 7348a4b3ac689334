/*
 * Renders the privacy screen as one vertically scrolling column. It reads trip history, the
 * auto-erase flag and the report-sharing flag from TripStore as Compose state, derives counts from
 * them, and writes back through TripStore setters and erase/delete calls. The chip row jumps to
 * sections by position: each section anchor stores its root Y in a shared map, and jumpTo hands
 * that Y and the column's Y to scrollToContainer. Destructive actions take two steps. A button
 * only sets the confirm state, which opens ConfirmDialog outside the column. The dialog's confirm
 * callback then changes the store, sets the status message and clears confirm.
 */
package pl.renlania.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.launch
import pl.renlania.data.trip.ReportState
import pl.renlania.data.trip.Trip
import pl.renlania.data.trip.TripStore
import pl.renlania.ui.components.ScreenHeader
import pl.renlania.ui.theme.cardBg
import pl.renlania.ui.theme.kora
import pl.renlania.ui.theme.kremowy
import pl.renlania.ui.theme.kurka
import pl.renlania.ui.theme.las
import pl.renlania.ui.theme.lasDeep
import pl.renlania.ui.theme.mech
import pl.renlania.ui.theme.rdza

/**
 * Ekran-gwarancja: ŚLAD/PINEZKI nie wychodzą z telefonu. Pokazuje wprost, co
 * siedzi tylko w telefonie, a co (odrobinę) opuszcza urządzenie.
 */
@Composable
fun PrivacyScreen(onBack: () -> Unit) {
    // The system back gesture goes to the same onBack callback as the header's back arrow.
    BackHandler(onBack = onBack)
    // collectAsState recomposes the screen on every new history emission. After eraseAllLocations
    // or deleteAllTrips the counts, button states and dialog texts refresh without a manual
    // reload.
    val trips by TripStore.history.collectAsState()
    val autoErase by TripStore.autoErase.collectAsState()
    // Null means no dialog is open. The value survives recomposition through remember, but it is
    // not saved across configuration changes.
    var confirm by remember { mutableStateOf<Confirm?>(null) }
    // Only the two confirm callbacks set this, and nothing here sets it back to null. A shown
    // message stays until the screen leaves composition.
    var message by remember { mutableStateOf<String?>(null) }

    // Counts trips, not points: three trips of which one has locations gives 1. This number
    // enables the erase button and appears in its dialog text.
    val withLocations = trips.count { it.hasLocations }
    val totalPoints = trips.sumOf { it.points.size }
    // A pin counts only when its lat is non-null. A trip with 3 finds (one lacking lat) and 2
    // located sightings contributes 2 + 2 = 4.
    val totalPins = trips.sumOf { t -> t.finds.count { it.lat != null } + t.sightings.count { it.lat != null } }

    // Skakanie do sekcji z górnego rzędu skrótów. Kotwice zapisują swoją pozycję Y
    // w oknie; cel przewinięcia to różnica między kotwicą a przewijaną kolumną.
    val scroll = rememberScrollState()
    val coroutineScope = rememberCoroutineScope()
    // A state holder rather than a plain var, so the positioning callback can update it without a
    // reference captured at composition going stale. The holder itself is passed on, so no float
    // is captured when the scroll coroutine launches.
    val columnY = remember { mutableFloatStateOf(0f) }
    // Keys must match the strings passed to jumpTo. A key not yet laid out is absent, and the
    // ?.let makes that tap a no-op. Values are root coordinates rewritten on every layout pass, so
    // they change as the column scrolls.
    val sectionY = remember { mutableStateMapOf<String, Float>() }
    // Remembered on the scope and scroll state so the chips get a stable lambda. sectionY is read
    // at tap time, so the lambda needs no rebuild when positions move.
    val jumpTo: (String) -> Unit = remember(coroutineScope, scroll) {
        { tag ->
            sectionY[tag]?.let { y ->
                coroutineScope.launch { scrollToContainer(scroll, y, columnY) }
            }
        }
    }

    // Kotwica sekcji: zapamiętuje pozycję Y pod podanym kluczem.
    fun anchor(key: String): Modifier =
        Modifier.onGloballyPositioned { coords -> sectionY[key] = coords.positionInRoot().y }

    // The outer column owns the scroll state that jumpTo drives. Its own root Y is recorded so
    // that anchors, measured the same way with positionInRoot, can be turned into an offset
    // relative to the column.
    Column(
        Modifier
            .fillMaxSize()
            .background(kremowy)
            .verticalScroll(scroll)
            .onGloballyPositioned { columnY.floatValue = it.positionInRoot().y }
    ) {
        // Header back arrow and system back both call onBack.
        ScreenHeader(
            emoji = "🔒",
            title = "Twoje miejscówki zostają Twoje",
            subtitle = "Wiemy, że dobrej miejscówki nie zdradza się nikomu. Dlatego " +
                "ślad GPS służy tylko Tobie - do statystyk i mapy w telefonie.",
            onBack = onBack,
        )

        // The 12 dp spacing also applies to the empty anchor columns, so each anchor adds one
        // extra gap before its section.
        Column(
            Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Szybka nawigacja: dotknięcie chipa przewija do sekcji.
            Row(
                Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // These tags must equal the anchor() keys further down ("skrot", "wklad", "siec",
                // "narzedzia"). A typo silently disables the chip.
                AnchorChip("W skrócie") { jumpTo("skrot") }
                AnchorChip("Wkład w prognozę") { jumpTo("wklad") }
                AnchorChip("Co idzie do sieci") { jumpTo("siec") }
                AnchorChip("Narzędzia") { jumpTo("narzedzia") }
            }

            // Pusta kolumna jako kotwica sekcji "W skrócie".
            Column(anchor("skrot")) {}

            // The Promise cards are static text with no state; they differ from the network card
            // only in colour.
            Promise(
                "📱",
                "Wszystko zostaje w tym telefonie",
                "Ślad trasy, miejsca znalezisk, koszyki, notatki i zdjęcia okazów " +
                    "zapisujemy wyłącznie w pamięci telefonu. Nie ma konta, logowania " +
                    "ani chmury. Ze zdjęć okazów usuwamy dane o miejscu i aparacie (EXIF).",
            )
            Promise(
                "📵",
                "Ślad i pinezki nigdy nie opuszczają telefonu",
                "Nagrywanie trasy i koszyk działają bez sieci. Twojego śladu ani " +
                    "miejsc znalezisk nie wysyłamy nikomu - ani nam, ani nikomu innemu. " +
                    "Niczego nie sprzedajemy.",
            )

            // Kotwica sekcji crowdsharingu - osobna karta ustawień (ON/OFF).
            Column(anchor("wklad")) {}
            // Takes the same trips list as the data card, so its sent/pending counters come from
            // the same history emission.
            ContributionSettings(trips)

            Promise(
                "☁️",
                "Poza kopią zapasową Google",
                "Wyprawy są wyłączone z automatycznej kopii Androida na Dysku Google. " +
                    "Własną kopię zrobisz sam: Ustawienia → Kopia danych zapisuje " +
                    "wszystko do jednego pliku, który trzymasz, gdzie chcesz.",
            )
            Promise(
                "📊",
                "Po co nam w ogóle GPS",
                "Żeby policzyć dystans i tempo, narysować ślad (nie chodzisz w kółko), " +
                    "postawić pinezkę przy znalezisku i pokazać w atlasie, gdzie trafiasz dany gatunek.",
            )
            // Here the anchor modifier is chained onto the card itself instead of an empty column,
            // so the jump target is the card's top edge.
            Column(
                anchor("siec").fillMaxWidth()
                    .clip(RoundedCornerShape(18.dp)).background(cardBg).padding(14.dp),
            ) {
                // Static list of the network uses; nothing in this card reads state.
                Text("Co jednak łączy się z internetem", color = lasDeep,
                    fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Bullet("Prognoza: gdy stukniesz punkt albo otworzysz swoją miejscówkę, " +
                    "do serwera idzie tylko środek obszaru ~5 km², w którym leży - nie " +
                    "dokładny punkt (prognoza i tak liczona jest dla całego obszaru). " +
                    "Bez konta i identyfikatora urządzenia. Serwer nie zapisuje zapytań - " +
                    "tylko zbiorczą liczbę na obszar i dzień.")
                Bullet("Twoje miejscówki (⭐) zapisujemy wyłącznie w telefonie, poza " +
                    "kopią zapasową Google - tak samo jak wyprawy.")
                Bullet("Województwo na starcie wybieramy na telefonie - Twoja " +
                    "lokalizacja nie jest przy tym wysyłana.")
                Bullet("Atlas: zdjęcia w podglądzie są wbudowane w aplikację. Gdy " +
                    "powiększasz zdjęcie, pełną jakość pobieramy z naszego serwera - " +
                    "zapytanie zawiera tylko nazwę pliku zdjęcia.")
                Bullet("„Jadę tu” → „Nawiguj” przekazuje cel do wybranej przez Ciebie " +
                    "aplikacji nawigacji (np. Google Maps) - tylko gdy to stukniesz. " +
                    "Sam plan wyprawy zostaje w telefonie.")
                Bullet("Mapa (dane OpenStreetMap) pochodzi z naszego serwera. Jak w " +
                    "każdej mapie internetowej, pobierany jest oglądany obszar - " +
                    "serwer nie zapisuje, jakie fragmenty pobierasz, i nie wie nic o " +
                    "wyprawie ani znaleziskach. Mapy offline pobierasz całymi " +
                    "województwami, więc w lesie telefon o nic nie pyta.")
            }
            Promise(
                "🤝",
                "Zasada na przyszłość",
                "Jeśli kiedyś dodamy funkcje wspólnej prognozy z danych grzybiarzy, " +
                    "będą wyłącznie za Twoją wyraźną zgodą, a dane zostaną uśrednione " +
                    "do obszaru kilku km² - nigdy dokładny punkt.",
            )

            // Kotwica sekcji narzędzi - tuż nad kartą danych.
            Column(anchor("narzedzia")) {}
            // Karta: stan danych + przełącznik auto-wymazania + kasowanie.
            Column(
                Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(cardBg)
                    .padding(14.dp),
            ) {
                Text("Twoje dane w telefonie", color = lasDeep, fontSize = 16.sp,
                    fontWeight = FontWeight.Bold)
                // Example: 5 trips, 2 with locations, 1200 points and 7 pins render as "5 wypraw ·
                // 2 z lokalizacjami · 1200 punktów trasy · 7 pinezek".
                Text(
                    "${trips.size} wypraw · $withLocations z lokalizacjami · " +
                        "$totalPoints punktów trasy · $totalPins pinezek",
                    color = kora.copy(alpha = 0.7f), fontSize = 13.sp,
                    modifier = Modifier.padding(top = 2.dp, bottom = 8.dp),
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text("Wymazuj lokalizacje po każdej wyprawie", color = kora,
                            fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
                        Text(
                            "Po zakończeniu zostanie czas, dystans, tempo i koszyk - bez " +
                                "śladu i pinezek.",
                            color = kora.copy(alpha = 0.65f), fontSize = 12.sp,
                        )
                    }
                    // The switch writes straight to TripStore and shows autoErase from the flow.
                    // It visibly flips only once the store emits the new value.
                    Switch(
                        checked = autoErase,
                        onCheckedChange = { TripStore.setAutoErase(it) },
                        colors = SwitchDefaults.colors(
                            checkedThumbColor = kremowy, checkedTrackColor = las,
                        ),
                    )
                }
                // Enabled only when withLocations > 0. The text colour repeats that check because
                // an explicit colour replaces the button's own disabled tint.
                OutlinedButton(
                    onClick = { confirm = Confirm.ERASE_LOCATIONS },
                    enabled = withLocations > 0,
                    shape = RoundedCornerShape(14.dp),
                    modifier = Modifier.fillMaxWidth().padding(top = 14.dp).height(48.dp),
                ) {
                    Text(
                        "Wymaż lokalizacje ze wszystkich wypraw",
                        color = if (withLocations > 0) lasDeep else kora.copy(alpha = 0.4f),
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                // Enabled when at least one trip exists, using the same colour trick as the erase
                // button.
                OutlinedButton(
                    onClick = { confirm = Confirm.DELETE_ALL },
                    enabled = trips.isNotEmpty(),
                    shape = RoundedCornerShape(14.dp),
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp).height(48.dp),
                ) {
                    Text(
                        "Usuń wszystkie wyprawy",
                        color = if (trips.isNotEmpty()) rdza else kora.copy(alpha = 0.4f),
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                // Shown under the buttons after a confirmed action; absent while null.
                message?.let {
                    Text(it, color = las, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.padding(top = 8.dp))
                }
                Text(
                    "Pojedynczą wyprawę wymażesz lub usuniesz w jej podsumowaniu. " +
                        "Odinstalowanie aplikacji usuwa wszystkie dane.",
                    color = kora.copy(alpha = 0.55f), fontSize = 12.sp,
                    modifier = Modifier.padding(top = 10.dp),
                )
            }
        }
    }

    // The dialogs sit outside the scrolling column and depend only on confirm, so at most one is
    // open at a time.
    when (confirm) {
        // The dialog text uses withLocations from the current composition. On confirm the store is
        // changed first, then the message is set, then confirm is cleared, which closes the
        // dialog. Dismissing only clears confirm.
        Confirm.ERASE_LOCATIONS -> ConfirmDialog(
            title = "Wymazać lokalizacje?",
            text = "Z $withLocations wypraw znikną ślady tras i pinezki znalezisk. " +
                "Czas, dystans, koszyki i statystyki gatunków zostaną. Tego nie da się cofnąć.",
            action = "Wymaż",
            onConfirm = {
                TripStore.eraseAllLocations()
                message = "Lokalizacje wymazane."; confirm = null
            },
            onDismiss = { confirm = null },
        )
        // Same flow as the erase dialog. The count in the text is trips.size at the time the
        // dialog is composed.
        Confirm.DELETE_ALL -> ConfirmDialog(
            title = "Usunąć wszystkie wyprawy?",
            text = "Znikną wszystkie ${trips.size} wypraw razem z koszykami i statystykami " +
                "w atlasie. Tego nie da się cofnąć.",
            action = "Usuń wszystko",
            onConfirm = {
                TripStore.deleteAllTrips()
                message = "Dziennik wyczyszczony."; confirm = null
            },
            onDismiss = { confirm = null },
        )
        null -> Unit
    }
}

/** Karta "Wkład w prognozę": przełącznik z licznikami wysłanych i czekających
 *  raportów. Opcja dobrowolna (domyślnie nic nie wychodzi). */
@Composable
private fun ContributionSettings(trips: List<Trip>) {
    // shareReports is a nullable Boolean: null means the user has not chosen yet, which is kept
    // distinct from an explicit false.
    val share by TripStore.shareReports.collectAsState()
    // Both counters scan reportState per trip. They appear in the status only when sharing is on,
    // even though they are always computed.
    val pending = trips.count { it.reportState == ReportState.PENDING }
    val sent = trips.count { it.reportState == ReportState.SENT }
    // The three branches cover every value of Boolean?, so the when is exhaustive without an else
    // branch.
    val status = when (share) {
        true -> "Włączony · wysłane: $sent · czeka: $pending"
        false -> "Wyłączony - z wypraw nic nie wychodzi"
        null -> "Nie zdecydowałeś - domyślnie nic nie wychodzi"
    }
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(cardBg)
            .padding(14.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("🍄 Wkład w prognozę", color = lasDeep, fontSize = 16.sp,
                    fontWeight = FontWeight.Bold)
                Text(status, color = kora.copy(alpha = 0.7f), fontSize = 12.sp)
            }
            // share == true makes the undecided null state display as off. The first tap passes
            // true to setShareReports and ends the undecided state.
            Switch(
                checked = share == true,
                onCheckedChange = { TripStore.setShareReports(it) },
                colors = SwitchDefaults.colors(
                    checkedThumbColor = kremowy, checkedTrackColor = las,
                ),
            )
        }
        // Static description of what a report contains, shown whatever the switch state.
        Text(
            "Jeśli włączysz, kilka dni po każdej wyprawie wyślemy anonimowo tylko:",
            color = kora, fontSize = 13.sp, modifier = Modifier.padding(top = 10.dp),
        )
        Bullet("obszar ~5 km² (heksagon liczony na telefonie - dokładne współrzędne nie wychodzą),")
        Bullet("dzień wyprawy, czas w minutach i dystans,")
        Bullet("ile czego zebrałeś (także zero) i które gatunki zanotowałeś jako widziane.")
        Text(
            "Nigdy: śladu, pinezek, godzin, nazwy i notatki wyprawy, gatunków " +
                "chronionych, identyfikatora telefonu. Serwer nie zapisuje adresu IP. " +
                "Wyłączenie anuluje wszystko, co jeszcze nie wyszło.",
            color = kora.copy(alpha = 0.7f), fontSize = 12.sp,
            modifier = Modifier.padding(top = 8.dp),
        )
    }
}

/** Karta-deklaracja z dużą emoji - wizualnie odróżnia "obietnice" od faktów. */
@Composable
private fun Promise(icon: String, title: String, text: String) {
    // The mech background at 16% alpha visually separates these cards from the cardBg fact cards.
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(mech.copy(alpha = 0.16f))
            .padding(14.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The fixed 26 sp icon width plus 12 dp padding keeps the titles aligned across cards when
        // every icon is a single emoji.
        Text(icon, fontSize = 26.sp, modifier = Modifier.padding(end = 12.dp))
        Column {
            Text(title, color = lasDeep, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Text(text, color = kora, fontSize = 14.sp, modifier = Modifier.padding(top = 2.dp))
        }
    }
}

/**
 * A single bullet row. The 8 dp top padding separates stacked bullets. Top alignment keeps the dot
 * beside the first line when the text wraps.
 */
@Composable
private fun Bullet(text: String) {
    Row(Modifier.padding(top = 8.dp), verticalAlignment = Alignment.Top) {
        Text("•", color = kurka, fontSize = 15.sp, fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(end = 8.dp))
        Text(text, color = kora, fontSize = 13.sp)
    }
}

/** Wspólny dialog potwierdzenia kasowania (czerwony = tego nie cofniesz). */
@Composable
fun ConfirmDialog(
    title: String,
    text: String,
    action: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    // onDismissRequest and the "Anuluj" button share onDismiss, so tapping outside, pressing back
    // or cancelling all just close the dialog. Only the rdza confirm button calls onConfirm.
    AlertDialog(
        onDismissRequest = onDismiss,
        containerColor = kremowy,
        title = { Text(title, color = lasDeep, fontWeight = FontWeight.Bold) },
        text = { Text(text, color = kora) },
        confirmButton = {
            Button(
                onClick = onConfirm,
                colors = ButtonDefaults.buttonColors(containerColor = rdza, contentColor = kremowy),
            ) { Text(action) }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Anuluj") } },
    )
}

/** Pigułka-skrót u góry ekranu: dotyk skacze do odpowiedniej sekcji. */
@Composable
private fun AnchorChip(label: String, onClick: () -> Unit) {
    // Surface with onClick makes the whole pill clickable. RoundedCornerShape(50) is a percentage,
    // which gives fully rounded ends whatever the label width.
    Surface(
        onClick = onClick,
        shape = RoundedCornerShape(50),
        color = mech.copy(alpha = 0.25f),
    ) {
        Text(
            label,
            color = lasDeep,
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 7.dp),
        )
    }
}

/** Which confirmation dialog is open. */
private enum class Confirm { ERASE_LOCATIONS, DELETE_ALL }
