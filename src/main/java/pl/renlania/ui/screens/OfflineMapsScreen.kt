/*
 * Shows the offline map regions offered by the backend together with the download state of each
 * region, and lets the user start, pause, resume, cancel or delete region packages. A
 * LaunchedEffect loads the local OfflineMaps state and then fetches the region list; the list is
 * sorted and each row is built by OfflineMapsRegionItem, which draws RegionRow. Every download
 * start goes through startDownload, which can defer the start to a mobile-data dialog. The
 * mobile-data, cancel and delete confirmations are each driven by a nullable region state: a
 * non-null value shows the dialog, and every button sets it back to null.
 */
package pl.renlania.ui.screens

import android.Manifest
import android.content.pm.PackageManager
import android.location.Location
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import pl.renlania.data.api.BackendApi
import pl.renlania.data.api.MapRegionDto
import pl.renlania.data.maps.OfflineMaps
import pl.renlania.data.spots.MySpotsStore
import pl.renlania.data.trip.TripStore
import pl.renlania.ui.components.ScreenHeader
import pl.renlania.ui.theme.cardBg
import pl.renlania.ui.theme.kora
import pl.renlania.ui.theme.kremowy
import pl.renlania.ui.theme.las
import pl.renlania.ui.theme.lasDeep
import pl.renlania.ui.theme.mech
import pl.renlania.ui.theme.rdza

/**
 * Pobieranie map offline całymi województwami, na las bez zasięgu. Pobieranie trwa w tle;
 * prognozy nadal wymagają internetu.
 */
@Composable
fun OfflineMapsScreen(onBack: () -> Unit) {
    // The system back gesture calls the same onBack as the header's back button.
    BackHandler(onBack = onBack)
    val ctx = LocalContext.current
    // Null means the list has not arrived yet; together with a null error, this shows the spinner
    // further down.
    var regions by remember { mutableStateOf<List<MapRegionDto>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // Retry counter: the LaunchedEffect is keyed on it, so incrementing it is the only way to run
    // the fetch again.
    var reload by remember { mutableStateOf(0) }

    // Collected as state so that rows recompose whenever any region's download state changes; the
    // map is keyed by region id.
    val states = OfflineMaps.states.collectAsState()
    val spots = MySpotsStore.spots.collectAsState()
    // Ostatnia znana pozycja - do „jesteś tutaj” i kolejności listy.
    val fix = TripStore.lastFix.value
    // Dialogi: pobieranie przez dane mobilne, usuwanie i anulowanie pobierania.
    var meteredFor by remember { mutableStateOf<MapRegionDto?>(null) }
    // The MutableState object itself is handed to OfflineMapsRegionItem, while the delegated var
    // below reads it to decide whether the delete dialog is shown.
    val deleteState = remember { mutableStateOf<MapRegionDto?>(null) }
    var deleteFor by deleteState
    // Same arrangement as deleteState, but for the cancel-download dialog.
    val cancelState = remember { mutableStateOf<MapRegionDto?>(null) }
    var cancelFor by cancelState

    // Runs on first composition and again after each retry; local state is loaded before the
    // network call, so finished maps are counted even when the fetch fails.
    LaunchedEffect(reload) {
        OfflineMaps.load(ctx)
        // Clearing the error before fetching brings back the spinner on a retry after a failed
        // first load, because regions is still null then.
        error = null
        // runCatching turns any exception from the call into the connection message. On success,
        // regions is set even when the server is not ready, so the list and the warning can appear
        // together.
        runCatching { BackendApi.mapRegions() }
            .onSuccess { r ->
                regions = r.regions
                if (!r.ready) error = "Serwer nie ma jeszcze zbudowanej mapy."
            }
            .onFailure { error = "Nie mogę pobrać listy map - sprawdź połączenie." }
    }

    // Od Androida 13 powiadomienia wymagają zgody użytkownika.
    val notifLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {}
    // Asks only on API 33 and later, and only when the permission is not yet granted; the launcher
    // callback is empty, so a refusal does not stop the download.
    fun requestNotifPermissionIfNeeded() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(ctx, Manifest.permission.POST_NOTIFICATIONS) !=
            PackageManager.PERMISSION_GRANTED
        ) notifLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
    }

    /** Jedno ujście „Pobierz”, „Ponów” i „Wznów”. */
    fun startDownload(r: MapRegionDto) {
        // The permission prompt is fired and the code does not wait for it, so the download starts
        // in the same call.
        requestNotifPermissionIfNeeded()
        // Wznowienie wstrzymanego pobierania idzie bez pytania o dane mobilne.
        val resuming = OfflineMaps.states.value[r.id] is OfflineMaps.State.Paused
        // Example: a Paused region on mobile data resumes at once, while a new region on a metered
        // network only sets meteredFor, and nothing downloads until the dialog is confirmed.
        if (resuming) OfflineMaps.download(ctx, r)
        else when {
            // Any non-metered network downloads straight away without asking.
            !OfflineMaps.isMetered(ctx) -> OfflineMaps.download(ctx, r)
            else -> meteredFor = r
        }
    }

    // The header stays fixed and the LazyColumn takes the remaining height through weight(1f), so
    // only the list scrolls.
    Column(
        Modifier
            .fillMaxSize()
            .background(kremowy),
    ) {
        ScreenHeader(
            emoji = "🗺",
            title = "Mapy offline",
            subtitle =
                "Pobierz województwa, w których bywasz - w lesie bez zasięgu mapa wygląda i działa " +
                    "tak samo jak z internetem: dukty, ścieżki, nazwy. Najlepiej przez Wi‑Fi. " +
                    "Pobieranie trwa w tle. Prognozy nadal potrzebują internetu.",
            onBack = onBack,
        )

        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(16.dp),
        ) {
            item {
                // Counts only Done entries and sums their stored bytes; with no finished maps the
                // summary line is left out entirely.
                val done = states.value.values.filterIsInstance<OfflineMaps.State.Done>()
                if (done.isNotEmpty()) {
                    Text(
                        "Pobrane: ${done.size} · ${OfflineMaps.formatBytes(done.sumOf { it.bytes })} w telefonie",
                        color = lasDeep,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold,
                        modifier = Modifier.padding(bottom = 8.dp),
                    )
                }
            }
            // The error card replaces the spinner; its button bumps reload to run the
            // LaunchedEffect again.
            error?.let {
                item {
                    Column(
                        Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(14.dp))
                            .background(cardBg)
                            .padding(14.dp),
                    ) {
                        Text(it, color = kora, fontSize = 14.sp)
                        TextButton(onClick = { reload++ }) { Text("Spróbuj ponownie") }
                    }
                }
            }
            // The spinner shows only while nothing has loaded and no error is known.
            if (regions == null && error == null) {
                item { CircularProgressIndicator(color = lasDeep, modifier = Modifier.padding(20.dp)) }
            }
            // Najpierw region, w którym jesteś, potem te z większą liczbą miejscówek; przy remisie alfabetycznie.
            val sorted = (regions ?: emptyList()).sortedWith(NameTieBreaker(SpotCountComparator(fix, spots)))
            // The row builder receives the sorted list, the last fix, the download entry point,
            // live states, spots and the two dialog states.
            val row = OfflineMapsRegionItem(sorted, fix, ::startDownload, states, spots, cancelState, deleteState)
            // Keys are region ids, so rows keep their identity when the order changes; ids must be
            // unique, because LazyColumn rejects duplicate keys. Each row is drawn by calling row
            // with the item scope and the index into sorted.
            items(sorted.size, key = { sorted[it].id }) { i -> row(this, i) }
            // The footer is always the last item, after the regions.
            item {
                Text(
                    "Mapa obejmuje tylko Polskę - poza nią siatka zostaje szara, bez szczegółów.",
                    color = kora.copy(alpha = 0.5f),
                    fontSize = 12.sp,
                    modifier = Modifier.padding(vertical = 12.dp),
                )
            }
        }
    }

    // Confirming clears the dialog and then starts the download directly, so the metered check is
    // not repeated; dismissing only clears it.
    meteredFor?.let { region ->
        AlertDialog(
            onDismissRequest = { meteredFor = null },
            containerColor = kremowy,
            title = { Text("Pobrać przez dane mobilne?", color = lasDeep) },
            text = { Text("Paczka „${region.name}” to ok. ${OfflineMaps.formatBytes(region.bytes)}. " +
                "Przez Wi‑Fi nie zużyjesz pakietu danych.", color = kora) },
            confirmButton = {
                Button(
                    colors = ButtonDefaults.buttonColors(containerColor = lasDeep, contentColor = kremowy),
                    onClick = { meteredFor = null; OfflineMaps.download(ctx, region) },
                ) { Text("Pobierz mimo to") }
            },
            dismissButton = { TextButton(onClick = { meteredFor = null }) { Text("Anuluj") } },
        )
    }

    // Confirming passes the region id to OfflineMaps.cancel; "Zostaw" closes the dialog and leaves
    // the download running.
    cancelFor?.let { region ->
        AlertDialog(
            onDismissRequest = { cancelFor = null },
            containerColor = kremowy,
            title = { Text("Anulować pobieranie „${region.name}”?", color = lasDeep, fontWeight = FontWeight.Bold) },
            text = { Text("Pobrane dotąd fragmenty zostają w pamięci telefonu, a paczka w " +
                "całości pojawi się na liście „dostępnych do pobrania”.", color = kora) },
            confirmButton = {
                Button(
                    colors = ButtonDefaults.buttonColors(containerColor = rdza, contentColor = kremowy),
                    onClick = { cancelFor = null; OfflineMaps.cancel(region.id) },
                ) { Text("Anuluj pobieranie") }
            },
            dismissButton = { TextButton(onClick = { cancelFor = null }) { Text("Zostaw") } },
        )
    }

    // Only the Usuń button calls OfflineMaps.delete; dismissing or tapping Anuluj simply hides the
    // dialog.
    deleteFor?.let { region ->
        AlertDialog(
            onDismissRequest = { deleteFor = null },
            containerColor = kremowy,
            title = { Text("Usunąć mapę „${region.name}”?", color = lasDeep, fontWeight = FontWeight.Bold) },
            text = { Text("Zwolnisz miejsce w telefonie. Paczkę można " +
                "kiedyś pobrać ponownie.", color = kora) },
            confirmButton = {
                Button(
                    colors = ButtonDefaults.buttonColors(containerColor = rdza, contentColor = kremowy),
                    onClick = { deleteFor = null; OfflineMaps.delete(region.id) },
                ) { Text("Usuń") }
            },
            dismissButton = { TextButton(onClick = { deleteFor = null }) { Text("Anuluj") } },
        )
    }
}

/**
 * Draws one region card from its state: a name and subtitle line, one action button picked by the
 * state, and either a progress block while downloading or paused, or an error line when the
 * download failed. A null state means the region has never been touched; the callbacks are only
 * invoked, never interpreted here.
 */
@Composable
internal fun RegionRow(region: MapRegionDto, state: OfflineMaps.State?, mySpotsCount: Int, nearby: Boolean,
                      onStart: () -> Unit,
                      onPause: () -> Unit,
                      onCancel: () -> Unit,
                      onDelete: () -> Unit) {
    // Finished regions get a tinted background; all other states use the card colour.
    Column(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(if (state is OfflineMaps.State.Done) mech.copy(alpha = 0.22f) else cardBg)
            .padding(horizontal = 14.dp, vertical = 10.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text(region.name, color = lasDeep, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                val subtitle = buildList {
                    // Done rows show the stored size from the state, and the other rows show the
                    // server's approximate size; for example, a finished nearby region with 3
                    // spots reads "✓ pobrana · <size> · 📍 jesteś tutaj · ⭐ 3 miejscówki".
                    add(if (state is OfflineMaps.State.Done) "✓ pobrana · " + OfflineMaps.formatBytes(state.bytes)
                        else "ok. ${OfflineMaps.formatBytes(region.bytes)}")
                    if (nearby) add("📍 jesteś tutaj")
                    // Polish plural: 1 gives miejscówka, 2 to 4 (and 22 to 24 …) give miejscówki,
                    // and everything else gives miejscówek.
                    if (mySpotsCount > 0) add("⭐ $mySpotsCount " + plural(mySpotsCount, "miejscówka", "miejscówki", "miejscówek"))
                }.joinToString(" · ")
                Text(subtitle, color = if (state is OfflineMaps.State.Done) las else kora.copy(alpha = 0.7f), fontSize = 13.sp)
            }
            Spacer(Modifier.width(8.dp))
            // Checked in order: Downloading gives Pause, Paused gives Resume through onStart, Done
            // gives Delete, and every other state (null or Failed) gives a start button.
            when {
                state is OfflineMaps.State.Downloading ->
                    OutlinedButton(onClick = onPause) { Text("Przerwij") }
                state is OfflineMaps.State.Paused ->
                    Button(onClick = onStart,
                        colors = ButtonDefaults.buttonColors(containerColor = lasDeep, contentColor = kremowy)) {
                        Text("Wznów")
                    }
                else -> {
                    if (state is OfflineMaps.State.Done) {
                        TextButton(onClick = onDelete) { Text("Usuń") }
                    } else {
                        // Disabled when the server reports zero or fewer bytes for the package;
                        // the label is "Ponów" for any existing state and "Pobierz" only when the
                        // state is null.
                        Button(onClick = onStart, enabled = region.bytes > 0L,
                            colors = ButtonDefaults.buttonColors(containerColor = lasDeep, contentColor = kremowy)) {
                            Text(if (state != null) "Ponów" else "Pobierz")
                        }
                    }
                }
            }
        }

        // Pasek postępu z prędkością i ETA - przy pobieraniu i wstrzymaniu.
        if (state is OfflineMaps.State.Downloading || state is OfflineMaps.State.Paused) {
            // Smart casting does not carry across the || check, so the Paused branch is cast
            // explicitly; the cast holds because only these two states reach this block.
            val percent = if (state is OfflineMaps.State.Downloading) state.percent else (state as OfflineMaps.State.Paused).percent
            val completedBytes = if (state is OfflineMaps.State.Downloading) state.completedBytes else (state as OfflineMaps.State.Paused).completedBytes
            // The percent is turned into a fraction, so 45 draws as 0.45; paused bars are greyed
            // out, and the empty drawStopIndicator removes the end marker.
            LinearProgressIndicator(
                progress = { percent / 100f },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp)
                    .height(6.dp)
                    .clip(RoundedCornerShape(3.dp)),
                color = if (state is OfflineMaps.State.Paused) kora.copy(alpha = 0.45f) else las,
                trackColor = lasDeep.copy(alpha = 0.1f),
                drawStopIndicator = {},
            )
            // Example while downloading: "45% · <done> z ok. <total> · <speed> · zostało <eta>";
            // speed is left out while unknown, and a missing ETA shows "mierzę prędkość…".
            val info = buildList {
                add("$percent%")
                add("${OfflineMaps.formatBytes(completedBytes)} z ok. ${OfflineMaps.formatBytes(region.bytes)}")
                if (state is OfflineMaps.State.Downloading) {
                    state.bytesPerSecond?.let { add(OfflineMaps.formatSpeed(it)) }
                    add(state.etaSeconds?.let { "zostało ${OfflineMaps.formatEta(it)}" } ?: "mierzę prędkość…")
                } else add("wstrzymane")
            }.joinToString(" · ")
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(info, color = kora.copy(alpha = 0.7f), fontSize = 12.sp, modifier = Modifier.weight(1f).padding(top = 2.dp))
                // Stop calls onCancel for both downloading and paused regions.
                TextButton(onClick = onCancel) { Text("Stop") }
            }
        } else if (state is OfflineMaps.State.Failed) {
            // Shown under the row, whose button above already offers "Ponów".
            Text(
                "Nie udało się: ${state.message}",
                color = rdza,
                fontSize = 12.sp,
            )
        }
    }
}
