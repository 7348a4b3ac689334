/*
 * Builds the "Ja" tab: a hub with season stats, the feature page list, contribution and
 * forecast-accuracy lines, model, update and theme controls, plus the alert settings and backup
 * pages. MeScreen keeps the open page and a credits flag in saved state keyed by resetKey. It also
 * opens pages requested through AppNav.target, except the four tab targets. Targets chosen inside
 * the tab go through `go`: tab targets call the matching callbacks, and any other target becomes
 * the open page. The hub and pages read shared stores with collectAsState and write through the
 * stores' own methods.
 */
package pl.renlania.ui.screens

import android.Manifest
import android.net.Uri
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import pl.renlania.BuildConfig
import pl.renlania.data.Hints
import pl.renlania.data.alerts.AlertSettingsStore
import pl.renlania.data.backup.LocalBackup
import pl.renlania.data.spots.MySpotsStore
import pl.renlania.data.trip.ContributionStats
import pl.renlania.data.trip.TripPlanStore
import pl.renlania.data.trip.TripSettings
import pl.renlania.data.trip.TripStore
import pl.renlania.ui.components.ModelDownloadCard
import pl.renlania.ui.components.ScreenHeader
import pl.renlania.ui.components.UpdateCard
import pl.renlania.ui.nav.AppNav
import pl.renlania.ui.theme.AppTheme
import pl.renlania.ui.theme.ThemeMode
import pl.renlania.ui.theme.cardBg
import pl.renlania.ui.theme.kora
import pl.renlania.ui.theme.kremowy
import pl.renlania.ui.theme.lasDeep

/**
 * Rows appear in the hub in this order. Each target listed here has its own branch in MeScreen's
 * when.
 */
private val PAGES = listOf(
    FeatureTarget.MY_SPOTS to "📍 Moje miejscówki",
    FeatureTarget.ALERTS to "🔔 Powiadomienia o wysypie",
    FeatureTarget.OFFLINE_MAPS to "📶 Mapy offline",
    FeatureTarget.SEASON to "📊 Sezon i statystyki",
    FeatureTarget.BACKUP to "💾 Kopia danych",
    FeatureTarget.PRIVACY to "🔒 Prywatność",
    FeatureTarget.CATALOG to "🧭 Wszystkie funkcje",
)

/**
 * Zakładka „Ja”: sezon, strony ustawień i funkcji, model, aktualizacja i motyw. Otwiera stronę
 * celu z [AppNav]; nowy [resetKey] wraca do głównej listy.
 */
@Composable
fun MeScreen(
    resetKey: Int,
    onOpenTrip: () -> Unit,
    onOpenMap: () -> Unit,
    onOpenIdentify: () -> Unit,
    onOpenAtlas: () -> Unit,
) {
    // The saved key carries resetKey: state saved when the tab was left is not restored under a new one.
    var page by rememberSaveable(resetKey, key = "page-$resetKey") { mutableStateOf<FeatureTarget?>(null) }
    // This flag is checked before the page, so the credits screen covers whatever page is open.
    // Closing it shows that page again.
    var credits by rememberSaveable(resetKey, key = "credits-$resetKey") { mutableStateOf(false) }
    val target by AppNav.target.collectAsState()
    // Runs again whenever AppNav's target changes.
    LaunchedEffect(target) {
        // Only non-tab targets are taken here: they open as a page and are then consumed. A tab
        // target is left in AppNav untouched.
        target?.takeIf { it !in TABS }?.let { page = it; AppNav.consume() }
    }
    // Passed to the catalog page so its entries can either switch tabs or open a page within this
    // tab.
    val go: (FeatureTarget) -> Unit = {
        when (it) {
            FeatureTarget.MAP -> onOpenMap()
            FeatureTarget.TRIP -> onOpenTrip()
            FeatureTarget.IDENTIFY -> onOpenIdentify()
            FeatureTarget.ATLAS -> onOpenAtlas()
            else -> page = it
        }
    }
    // Clearing the page makes the when below fall through to the hub.
    val back = { page = null }
    // Returns early, so none of the page branches below are composed while the credits are shown.
    if (credits) return ModelCreditsScreen(onBack = { credits = false })
    // A null page, or a target without a branch here, shows the hub.
    when (page) {
        FeatureTarget.CATALOG -> FeaturesScreen(onBack = back, onGo = go)
        FeatureTarget.MY_SPOTS -> MySpotsScreen(onBack = back, onShowOnMap = onOpenMap)
        FeatureTarget.OFFLINE_MAPS -> OfflineMapsScreen(onBack = back)
        FeatureTarget.PRIVACY -> PrivacyScreen(onBack = back)
        FeatureTarget.ALERTS -> AlertsPage(onBack = back)
        FeatureTarget.BACKUP -> BackupPage(onBack = back)
        // The season page is built inline from the same section the hub shows at its top, with its
        // own header and back handling.
        FeatureTarget.SEASON -> Column(Modifier.fillMaxSize().background(kremowy).verticalScroll(rememberScrollState())) {
            BackHandler(onBack = back)
            ScreenHeader("📊", "Sezon i statystyki", onBack = back)
            SeasonStatsSection(onStartTrip = onOpenTrip)
        }
        else -> Hub(onPage = { page = it }, onCredits = { credits = true }, onOpenTrip = onOpenTrip)
    }
}

/**
 * The four targets that are separate tabs: `go` routes them to callbacks, and the AppNav effect
 * skips them.
 */
private val TABS = setOf(FeatureTarget.MAP, FeatureTarget.TRIP, FeatureTarget.IDENTIFY, FeatureTarget.ATLAS)

@Composable
private fun Hub(onPage: (FeatureTarget) -> Unit, onCredits: () -> Unit, onOpenTrip: () -> Unit) {
    // History is read as state, so the hub recomposes when trips change.
    val history by TripStore.history.collectAsState()
    val mode by AppTheme.mode.collectAsState()
    // Both values are recomputed only when history changes. forecastAccuracy takes no argument but
    // is keyed on history here.
    val contribution = remember(history) { ContributionStats.of(history) }
    val (hits, judged) = remember(history) { TripStore.forecastAccuracy() }
    Column(Modifier.fillMaxSize().background(kremowy).verticalScroll(rememberScrollState())) {
        SeasonStatsSection(onStartTrip = onOpenTrip)
        Column(Modifier.padding(16.dp)) {
            PAGES.forEach { (t, label) -> PageRow(label) { onPage(t) } }
            // Shown only when contribution.any is true. Each count is passed with three word forms
            // to plural, so the phrase agrees with the number.
            if (contribution.any) Text("Twój wkład w prognozę: ${contribution.sent} ${plural(contribution.sent, "wyprawa wysłana", "wyprawy wysłane", "wypraw wysłanych")}, ${contribution.pending} ${plural(contribution.pending, "czeka", "czekają", "czeka")}.",
                Modifier.padding(top = 8.dp), color = kora, fontSize = 13.sp)
            // Hidden until at least one forecast has been judged, so "0 z 0" never appears.
            if (judged > 0) Text("Prognoza trafiła $hits z $judged razy.", color = kora, fontSize = 13.sp)
            ModelDownloadCard(zalogowany = true, modifier = Modifier.padding(top = 12.dp))
            TextButton(onCredits) { Text("Skąd model zna grzyby ›", color = lasDeep) }
            UpdateCard()
            Text("Motyw", Modifier.padding(top = 12.dp), color = lasDeep, fontWeight = FontWeight.Bold)
            Row {
                // One chip per ThemeMode. The chip matching the current mode is selected, and
                // tapping a chip sets that mode through AppTheme.
                ThemeMode.entries.forEach { m -> FilterChip(m == mode, { AppTheme.set(m) }, { Text(m.label) }, Modifier.padding(end = 6.dp)) }
            }
            // Calls Hints.reset so the introduction hints can be shown again.
            TextButton({ Hints.reset() }) { Text("Pokaż wprowadzenie ponownie", color = lasDeep) }
            Text("Wersja ${BuildConfig.VERSION_NAME}", color = kora.copy(alpha = 0.6f), fontSize = 12.sp)
        }
    }
}

@Composable
private fun PageRow(label: String, onClick: () -> Unit) {
    Text(label, Modifier.padding(vertical = 4.dp).fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(cardBg)
        .clickable(onClick = onClick).padding(14.dp), color = lasDeep, fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
}

/** Ustawienia powiadomień o wysypie. */
@Composable
private fun AlertsPage(onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val s by AlertSettingsStore.settings.collectAsState()
    // The result callback is empty. The settings change is saved whether or not the permission is
    // granted.
    val notifications = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {}
    // Every change goes through here. On API 33 and above it first requests POST_NOTIFICATIONS, so
    // each toggle or slider move issues the request, and then it passes the change function to the
    // store's update.
    fun set(change: (pl.renlania.data.alerts.AlertSettings) -> pl.renlania.data.alerts.AlertSettings) {
        if (Build.VERSION.SDK_INT >= 33) notifications.launch(Manifest.permission.POST_NOTIFICATIONS)
        AlertSettingsStore.update(ctx, change)
    }
    Column(Modifier.fillMaxSize().background(kremowy).verticalScroll(rememberScrollState())) {
        ScreenHeader("🔔", "Powiadomienia o wysypie", "Rano damy znać, gdy prognoza przekroczy próg.", onBack)
        Column(Modifier.padding(16.dp)) {
            SettingRow("Moje miejscówki", s.mySpots) { v -> set { it.copy(mySpots = v) } }
            SettingRow("Okolica (${s.radiusKm} km)", s.radiusOn) { v -> set { it.copy(radiusOn = v) } }
            // The radius runs from 5 to 100 km and is rounded to whole kilometres, e.g. 37.6
            // becomes 38. The label above shows the stored value.
            Slider(s.radiusKm.toFloat(), { v -> set { it.copy(radiusKm = v.roundToInt()) } }, valueRange = 5f..100f)
            Text("Próg wyniku: ${s.minScore}", color = kora)
            // The score threshold runs from 25 to 90 and is stored as a whole number.
            Slider(s.minScore.toFloat(), { v -> set { it.copy(minScore = v.roundToInt()) } }, valueRange = 25f..90f)
            Text("Godzina: ${s.morningHour}:00 · dni naprzód: ${s.horizonDays}", color = kora)
            // The alert hour runs from 5 to 11 and is shown as "7:00". The horizon days are only
            // displayed here.
            Slider(s.morningHour.toFloat(), { v -> set { it.copy(morningHour = v.roundToInt()) } }, valueRange = 5f..11f)
            SettingRow("Plan na weekend", s.weekendPlan) { v -> set { it.copy(weekendPlan = v) } }
            SettingRow("Nagły wysyp", s.surge) { v -> set { it.copy(surge = v) } }
            // Only the number of watched forests is shown; this page has no control to edit them.
            Text("Obserwowane lasy: ${s.watched.size}", color = kora, fontSize = 13.sp)
            // The preview runs in the screen's coroutine scope, so the button returns at once.
            OutlinedButton({ scope.launch { showPreviewToast(ctx) } }) { Text("Pokaż przykład", color = lasDeep) }
        }
    }
}

/** Kopia danych: zapis do wybranego pliku i przywracanie z niego po potwierdzeniu. */
@Composable
private fun BackupPage(onBack: () -> Unit) {
    BackHandler(onBack = onBack)
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // The status line is kept only with remember, not saved state.
    var message by remember { mutableStateOf<String?>(null) }
    // Holds the chosen file and its peeked counts until the dialog is confirmed or dismissed. A
    // non-null value shows the dialog.
    var toRestore by remember { mutableStateOf<Pair<Uri, LocalBackup.Info>?>(null) }
    // A null URI means the picker was closed without a file, and nothing happens. Otherwise the
    // export result is folded into the counts message or an error line.
    val export = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument(LocalBackup.MIME)) { uri ->
        uri ?: return@rememberLauncherForActivityResult
        scope.launch {
            message = LocalBackup.export(ctx, uri).fold({ "Zapisano: ${it.trips} wypraw, ${it.spots} miejsc, ${it.photos} zdjęć." }, { "Błąd: ${it.message}" })
        }
    }
    // Opening a file only peeks at it. Nothing is restored until the dialog is confirmed.
    val open = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        uri ?: return@rememberLauncherForActivityResult
        scope.launch { LocalBackup.peek(ctx, uri).fold({ toRestore = uri to it }, { message = "Błąd: ${it.message}" }) }
    }
    Column(Modifier.fillMaxSize().background(kremowy)) {
        ScreenHeader("💾", "Kopia danych", "Wyprawy, zdjęcia, miejscówki i ustawienia w jednym pliku .zip.", onBack)
        Column(Modifier.padding(16.dp)) {
            // suggestedName supplies the default file name offered in the save picker.
            Button({ export.launch(LocalBackup.suggestedName()) }, Modifier.fillMaxWidth()) { Text("Zapisz kopię") }
            OutlinedButton({ open.launch(arrayOf(LocalBackup.MIME)) }, Modifier.fillMaxWidth()) { Text("Przywróć z kopii", color = lasDeep) }
            message?.let { Text(it, Modifier.padding(top = 8.dp), color = kora) }
        }
    }
    // The dialog is drawn after the column, so it appears over the page.
    toRestore?.let { (uri, info) ->
        ConfirmDialog("Przywrócić kopię?",
            "W kopii: ${info.trips} wypraw, ${info.spots} miejsc, ${info.photos} zdjęć. Obecne dane zostaną zastąpione.",
            "Przywróć", {
                // Cleared before the restore starts, so the dialog closes at once while the
                // restore is still running.
                toRestore = null
                scope.launch {
                    // On success every listed store reloads from the restored data, in list order,
                    // before the message is set. On failure no store reloads and only the error is
                    // shown.
                    message = LocalBackup.restore(ctx, uri).fold({ info ->
                        // The stores read the restored files and settings, so the screens and later saves use them.
                        listOf(TripStore::reload, MySpotsStore::reload, AlertSettingsStore::reload, TripSettings::reload,
                            TripPlanStore::reload, AppTheme::reload, Hints::reload).forEach { it(ctx) }
                        "Przywrócono ${info.trips} ${plural(info.trips, "wyprawę", "wyprawy", "wypraw")} i ${info.spots} ${plural(info.spots, "miejsce", "miejsca", "miejsc")}."
                    }, { "Błąd: ${it.message}" })
                }
            }, { toRestore = null })
    }
}
