/*
 * Shows the forecast map with its top bar and bottom sheet, fed by MapViewModel flows and by the
 * saved-spot, alert-settings and harvest-alert stores. GMapView reports each loaded style to the
 * ready action, and onMapReady adds three circle layers plus, on the first load only, the tap
 * handler. Effects then push the spot, saved-spot and position features and move the camera for
 * each CameraTarget. The selected day is the one chosen in the day bar, or else the data's target
 * date; it colours the pins, orders the chips and feeds the sheet.
 */
package pl.renlania.ui.screens

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MyLocation
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.hypot
import kotlin.math.roundToInt
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.style.expressions.Expression
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.PropertyFactory.circleColor
import org.maplibre.android.style.layers.PropertyFactory.circleRadius
import org.maplibre.android.style.layers.PropertyFactory.circleStrokeColor
import org.maplibre.android.style.layers.PropertyFactory.circleStrokeWidth
import org.maplibre.geojson.Geometry
import pl.renlania.data.Hints
import pl.renlania.data.alerts.AlertSettingsStore
import pl.renlania.data.alerts.HarvestAlerts
import pl.renlania.data.api.RegionDto
import pl.renlania.data.api.SpotDto
import pl.renlania.data.api.averageOn
import pl.renlania.data.api.bestOn
import pl.renlania.data.atlas.Species
import pl.renlania.data.location.UserLocation
import pl.renlania.data.spots.MySpotsStore
import pl.renlania.data.trip.Navigation
import pl.renlania.data.trip.TripPlan
import pl.renlania.data.trip.TripPlanStore
import pl.renlania.data.trip.TripStore
import pl.renlania.ui.components.ForecastSheet
import pl.renlania.ui.components.HintBubble
import pl.renlania.ui.components.MapRoundButton
import pl.renlania.ui.components.MapZoomButtons
import pl.renlania.ui.components.PlaceSearch
import pl.renlania.ui.components.SpeciesCardDialog
import pl.renlania.ui.components.shortDayLabel
import pl.renlania.ui.map.GMap
import pl.renlania.ui.map.GMapView
import pl.renlania.ui.map.point
import pl.renlania.ui.nav.AppNav
import pl.renlania.ui.theme.ScoreLevel
import pl.renlania.ui.theme.headerBg
import pl.renlania.ui.theme.kora
import pl.renlania.ui.theme.kremowy
import pl.renlania.ui.theme.lasDeep
import pl.renlania.ui.theme.onHeader

/**
 * Source ids are shared by onMapReady, which adds a circle layer on each, and by the effect that
 * fills them. A name changed in only one place leaves its layer empty.
 */
private const val SRC_SPOTS = "map-spots"
private const val SRC_MINE = "map-mine"
private const val SRC_ME = "map-me"
/**
 * Start and fallback centre, also used for CameraTarget.Poland at zoom 5.5.
 */
private val POLAND = LatLng(52.0, 19.4)

/**
 * Mapa prognoz: popularne lasy w kolorze wyniku na wybrany dzień, pasek dni, regiony i lasy w
 * górnym pasku, prognoza stukniętego punktu, zapis miejscówki przytrzymaniem palca.
 */
@Composable
fun MapScreen(vm: MapViewModel) {
    val ctx = LocalContext.current
    val spotsState by vm.spots.collectAsState()
    val forecast by vm.state.collectAsState()
    val region by vm.region.collectAsState()
    val selectedSpot by vm.selectedSpot.collectAsState()
    val location by vm.location.collectAsState()
    val camera by vm.camera.collectAsState()
    val mapDay by vm.mapDay.collectAsState()
    val myMode by vm.myMode.collectAsState()
    val mySpots by MySpotsStore.spots.collectAsState()
    val settings by AlertSettingsStore.settings.collectAsState()
    val pendingOpen by HarvestAlerts.pendingOpen.collectAsState()
    val data = (spotsState as? SpotsState.Loaded)?.data
    // Updated on every composition: the spots (and their first day) arrive after the first one.
    val dayState = rememberUpdatedState(mapDay ?: data?.target_date ?: "")
    val day by dayState
    val here = remember { mutableStateOf<LatLng?>(null) }
    // Refreshed on every composition: it holds the point while the location status is Found and is
    // null otherwise, which hides the position dot and the nearest-first chip.
    here.value = (location as? LocationStatus.Found)?.point
    var map by remember { mutableStateOf<GMap?>(null) }
    var byNearest by remember { mutableStateOf(false) }
    var speciesCard by remember { mutableStateOf<Species?>(null) }
    val pending = remember { mutableStateOf<LatLng?>(null) }
    val dialog = remember { mutableStateOf(false) }
    val shown = remember { mutableStateOf<RegionDto?>(null) }
    val locationOn = remember { mutableStateOf(false) }
    val center = remember { derivedStateOf { map?.center } }
    val hasPermission = remember { mutableStateOf(UserLocation.hasPermission(ctx)) }
    // Granting any one of the requested permissions counts, and locate is called with the outcome
    // either way.
    val askLocation = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { r ->
        hasPermission.value = r.values.any { it }
        vm.locate(hasPermission.value)
    }
    shown.value = region
    // Nearest-first order applies only while the toggle is on and a position is known; otherwise
    // the lists are ordered by the day's score.
    val nearest = byNearest && here.value != null

    Column(Modifier.fillMaxSize()) {
        // Pasek górny: dni, tryb, regiony albo lasy regionu.
        Column(Modifier.fillMaxWidth().background(headerBg).padding(vertical = 6.dp)) {
            // The day chips are the target date plus every outlook date of every spot; distinct
            // drops repeats, and sorted orders them as strings.
            val days = listOfNotNull(data?.target_date) +
                data?.regions?.flatMap { r -> r.spots.flatMap { s -> s.outlook.map { it.date } } }.orEmpty()
            LazyRow(contentPadding = PaddingValues(horizontal = 8.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                items(days.distinct().sorted()) { d ->
                    FilterChip(d == day, { vm.selectDay(d) }, { Text(shortDayLabel(d), color = if (d == day) lasDeep else onHeader) })
                }
                item { FilterChip(myMode, { vm.showMySpots(!myMode) }, { Text("⭐ Moje", color = if (myMode) lasDeep else onHeader) }) }
                if (here.value != null) item {
                    FilterChip(byNearest, { byNearest = !byNearest }, { Text("📍 najbliżej", color = if (byNearest) lasDeep else onHeader) })
                }
            }
            LazyRow(contentPadding = PaddingValues(8.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                val r = region
                // The second row shows saved spots in saved-spot mode and regions while none is
                // chosen. Otherwise it shows a back chip for the region, followed by its forests.
                when {
                    myMode -> items(mySpots.sortedWith(MapScreenMySpotsComparator())) { s ->
                        Chip({ vm.openMySpot(s) }) { ChipTitle(s.name) }
                    }
                    r == null -> {
                        val regions = data?.regions.orEmpty().let {
                            if (nearest) it.sortedWith(DistanceToRegionComparator(here.value)) else it.sortedWith(AverageForDayDescendingComparator(day))
                        }
                        val chip = TopBarRegionItem(regions, day, vm::selectRegion, nearest, here.value)
                        // Keys come from ids, so chips keep their identity when the order changes
                        // with the day or the position.
                        items(regions.size, key = TopBarRegionKey<RegionDto>({ it.id }, regions)) { i -> chip(this, i) }
                    }
                    else -> {
                        item {
                            Chip({ vm.selectRegion(null) }, true) {
                                // The back chip shows the region's average for the day and falls
                                // back to its best_score when averageOn has none.
                                MapScreenTopBarContent(r.averageOn(day) ?: r.best_score, r, nearest, here.value, r.bestOn(day), day)()
                            }
                        }
                        val spots = if (nearest) r.spots.sortedWith(DistanceToSpotComparator(here.value)) else r.spots.sortedWith(SpotScoreComparator(day))
                        val chip = TopBarSpotItem(spots, selectedSpot, vm::selectSpot, day, nearest, here.value)
                        items(spots.size, key = TopBarSpotKey<SpotDto>({ it.id }, spots)) { i -> chip(this, i) }
                    }
                }
            }
        }
        Box(Modifier.weight(1f).fillMaxWidth()) {
            // GMapView applies the start camera only once, but this lambda runs after every style
            // load, including theme switches.
            GMapView(Modifier.fillMaxSize(), CameraPosition.Builder().target(POLAND).zoom(5.5).build()) { g ->
                map = g
                MapScreenReadyAction(ctx, shown, noCacheTime, vm, here, center, locationOn, hasPermission)(g)
                // The long-press listener is added on the first load only: restyles keep the same
                // MapLibreMap, and a second registration would open the dialog twice.
                if (!g.isRestyle) g.map.addOnMapLongClickListener { p -> pending.value = p; dialog.value = true; true }
            }
            // Piny popularnych lasów w kolorze wyniku danego dnia, najlepsze rysowane na wierzchu.
            LaunchedEffect(map, data, day, mySpots, here.value) {
                // Keyed on the map, data, day, saved spots and position, so any change rewrites
                // all three sources; nothing is drawn before the map is ready.
                val m = map ?: return@LaunchedEffect
                val spots = data?.regions?.flatMap { it.spots }.orEmpty().sortedWith(MapScreenSpotComparator(dayState))
                m.setFeatures(SRC_SPOTS, spots.map { s ->
                    point(s.lat, s.lon) {
                        it.addProperty("id", s.id)
                        // Each pin carries its colour as an ARGB int, which the color expression
                        // of the spots layer added in onMapReady reads.
                        it.addProperty("color", ScoreLevel.of(s.levelOn(day)).color.toArgb())
                    }
                })
                m.setFeatures(SRC_MINE, mySpots.map { s -> point(s.lat, s.lon) { it.addProperty("id", s.id) } })
                // An empty list clears the position dot when the location is lost.
                m.setFeatures(SRC_ME, listOfNotNull(here.value?.let { point(it.latitude, it.longitude) }))
            }
            LaunchedEffect(camera, map) {
                val m = map ?: return@LaunchedEffect
                // Poland jumps without animation and a point animates to its zoom. Region bounds
                // are given as north, east, south, west, and a list of points is fitted as a
                // whole.
                when (val c = camera) {
                    is CameraTarget.Poland -> m.moveTo(POLAND.latitude, POLAND.longitude, 5.5)
                    is CameraTarget.Point -> m.animateTo(c.lat, c.lon, c.zoom)
                    is CameraTarget.RegionBounds -> m.fitBounds(LatLngBounds.from(c.region.north, c.region.east, c.region.south, c.region.west))
                    is CameraTarget.Bounds -> m.fit(c.points.map { LatLng(it.first, it.second) })
                }
            }
            Column(Modifier.align(Alignment.TopEnd).padding(12.dp), horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Search is centred on the current map centre, or on POLAND before the map is
                // ready. A picked place both moves the map and asks the view model for that
                // point's forecast.
                PlaceSearch(
                    center = { map?.center?.let { it.latitude to it.longitude } ?: (POLAND.latitude to POLAND.longitude) },
                    onPick = { map?.animateTo(it.lat, it.lon, it.zoom); vm.fetch(it.lat, it.lon) },
                    onSpeciesPick = { speciesCard = it },
                    onSpotPick = vm::openMySpot,
                )
                MapRoundButton(Icons.Rounded.MyLocation, "Moja pozycja") {
                    // With permission, the locate action runs at once; without it, the request is
                    // launched, and its result callback calls locate.
                    if (hasPermission.value) MapScreenLocateAction(vm, noGeometry, here, locationOn, shown)()
                    else askLocation.launch(UserLocation.PERMISSIONS)
                }
                MapZoomButtons(map)
            }
            HintBubble(Hints.MAP_LONG_PRESS, "Przytrzymaj palec na mapie, żeby zapisać miejscówkę z prognozą.",
                Modifier.align(Alignment.BottomCenter).padding(12.dp))
        }
        // Dolny panel: prognoza punktu albo lista lasów regionu.
        Surface(color = kremowy, shadowElevation = 8.dp) {
            Box(Modifier.fillMaxWidth().heightIn(max = 420.dp)) {
                when (val f = forecast) {
                    // While idle, a spot-loading error or the loading spinner comes first. After
                    // that, the sheet lists the selected region's forests sorted by the day's
                    // score; with no region, it shows only the hint and the location status with
                    // an empty list.
                    ForecastState.Idle -> when {
                        spotsState is SpotsState.Error -> StatusLine((spotsState as SpotsState.Error).message, "Spróbuj ponownie") { vm.loadSpots() }
                        spotsState is SpotsState.Loading -> CircularProgressIndicator(Modifier.padding(16.dp), color = lasDeep)
                        // region is a delegated property, so it cannot be smart-cast after the
                        // null check and is dereferenced with !!. The count passed is the region's
                        // spot count, and 420 caps the sheet width in dp, as the box above caps
                        // its height.
                        region != null -> MapScreenSheetContent(
                            region!!.spots.sortedWith(SpotScoreComparator(day)), region!!.name, region, selectedSpot, location,
                            { vm.selectRegion(null) }, vm::selectRegion, vm::selectSpot, day, vm::selectDay,
                            { askLocation.launch(UserLocation.PERMISSIONS) }, { vm.loadSpots() }, region!!.spots.size, 420,
                        )()
                        else -> MapScreenSheetContent(
                            emptyList(), "Stuknij las albo dowolny punkt mapy, by zobaczyć prognozę.", null, null, location,
                            {}, vm::selectRegion, vm::selectSpot, day, vm::selectDay,
                            { askLocation.launch(UserLocation.PERMISSIONS) }, { vm.loadSpots() }, 0, 420,
                        )()
                    }
                    is ForecastState.Loading -> Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                        CircularProgressIndicator(color = lasDeep)
                        Text(f.name ?: "Prognoza punktu…", Modifier.padding(start = 12.dp), color = kora)
                    }
                    is ForecastState.Error -> StatusLine(f.message, "Zamknij") { vm.dismiss() }
                    is ForecastState.Loaded -> Column(Modifier.verticalScroll(rememberScrollState())) {
                        TextButton(onClick = { vm.dismiss() }, Modifier.align(Alignment.End)) { Text("Zamknij", color = lasDeep) }
                        // The selected popular spot's id decides whether watching can be shown and
                        // toggled.
                        val spotId = selectedSpot?.id
                        // Saving is offered only for a point that is not yet saved, and deleting
                        // only for one that is. An alert day is stored as the trip plan, with the
                        // score rounded to a whole number, before navigation to the point opens.
                        // watching is null unless this is a popular spot and a spot is selected.
                        // Travel starts from the current position, or from the origin saved in the
                        // alert settings when no position is known.
                        ForecastSheet(
                            f.data, f.name, f.lat, f.lon,
                            onSpeciesClick = { speciesCard = it },
                            spot = f.mySpotId?.let(MySpotsStore::find),
                            onSaveSpot = if (f.mySpotId == null) {{ vm.saveCurrentAsMySpot(f.name ?: MySpotsStore.defaultName()) }} else null,
                            onDeleteSpot = f.mySpotId?.let { id -> { vm.deleteMySpot(id) } },
                            initialDate = day,
                            onAlert = { date, score, level ->
                                TripPlanStore.set(TripPlan(f.name ?: "Wybrany punkt", f.lat, f.lon, date, score.roundToInt(), level))
                                Navigation.open(ctx, f.lat, f.lon, f.name ?: "")
                            },
                            watching = if (f.popularSpot && spotId != null) spotId in settings.watched else null,
                            onToggleWatch = spotId?.let { id -> { AlertSettingsStore.toggleWatched(ctx, id) } },
                            onEnableSpotAlerts = { AppNav.go(FeatureTarget.ALERTS) },
                            travelFrom = here.value?.let { it.latitude to it.longitude } ?: AlertSettingsStore.origin(ctx),
                            lastVisit = TripStore.lastVisitNear(f.lat, f.lon),
                        )
                    }
                }
            }
        }
    }

    // The save dialog needs both the flag and a long-pressed point; closing it clears both.
    if (dialog.value) pending.value?.let { p -> SaveSpotDialog(vm, p, pending, dialog) }
    speciesCard?.let { SpeciesCardDialog(it) { speciesCard = null } }
    // Miejsce z powiadomienia, widżetu albo „Pokaż na mapie”: otwórz je i wyczyść.
    LaunchedEffect(pendingOpen, data) {
        val key = pendingOpen ?: return@LaunchedEffect
        when {
            // Keys starting with m: open a saved spot, and keys starting with p: select a popular
            // spot; any other key is cleared without action.
            key.startsWith("m:") -> MySpotsStore.find(key.removePrefix("m:"))?.let(vm::openMySpot)
            // A p: key waits for the spot data: returning before the clear leaves the key pending,
            // and the effect runs again when the data arrives.
            key.startsWith("p:") -> (data ?: return@LaunchedEffect).regions.flatMap { it.spots }
                .find { it.id == key.removePrefix("p:") }?.let(vm::selectSpot)
        }
        HarvestAlerts.pendingOpen.value = null
    }
}

// The camera-cache and geometry states the forwarders carry; nothing here caches or outlines.
private val noCacheTime: State<Long?> = mutableStateOf(null)
private val noGeometry: State<Geometry?> = mutableStateOf(null)

/** Gotowa mapa: warstwy lasów, moich miejscówek i pozycji; stuknięcie → las, miejscówka albo punkt. */
internal fun onMapReady(
    context: Context,
    distant: MutableState<RegionDto?>,
    cacheTime: State<Long?>,
    model: MapViewModel,
    here: MutableState<LatLng?>,
    center: State<LatLng?>,
    locationOn: State<Boolean>,
    hasPermission: State<Boolean>,
    map: GMap,
) {
    // Every source gets an empty feature list before the layers that read it are added; the
    // features come later from MapScreen's effect.
    listOf(SRC_SPOTS, SRC_MINE, SRC_ME).forEach { map.setFeatures(it, emptyList()) }
    map.style.addLayer(CircleLayer("map-spots-dots", SRC_SPOTS).withProperties(
        circleRadius(9f), circleColor(Expression.get("color")), circleStrokeColor(kremowy.toArgb()), circleStrokeWidth(2f)))
    map.style.addLayer(CircleLayer("map-mine-dots", SRC_MINE).withProperties(
        circleRadius(7f), circleColor(lasDeep.toArgb()), circleStrokeColor(kremowy.toArgb()), circleStrokeWidth(2f)))
    map.style.addLayer(CircleLayer("map-me-dot", SRC_ME).withProperties(
        circleRadius(8f), circleColor(0xFF2F80ED.toInt()), circleStrokeColor(0xFFFFFFFF.toInt()), circleStrokeWidth(2.5f)))
    // Layers belong to the style and are added on every load, but the click listener stays on the
    // map, so restyles stop here.
    if (map.isRestyle) return
    // Taps resolve through hitTest; a miss asks the view model for the tapped point's forecast.
    map.map.addOnMapClickListener { p ->
        when (val hit = hitTest(map, model, p)) {
            is MapHit.Spot -> (model.spots.value as? SpotsState.Loaded)?.data?.regions
                ?.flatMap { it.spots }?.find { it.id == hit.id }?.let(model::selectSpot)
            is MapHit.Mine -> MySpotsStore.find(hit.id)?.let(model::openMySpot)
            is MapHit.Cluster -> map.animateTo(hit.lat, hit.lon, hit.expansionZoom)
            null -> model.fetch(p.latitude, p.longitude)
        }
        // Returning true marks the tap as handled by this listener.
        true
    }
}

/** Najbliższy pin w promieniu palca od stuknięcia; własne miejscówki mają pierwszeństwo. */
private fun hitTest(map: GMap, model: MapViewModel, p: LatLng): MapHit? {
    val proj = map.map.projection
    // Each item's screen distance from the tap, in pixels, is compared against map.dp(22f), and
    // the closest one within that limit wins. For example, a tap at (100, 100) and a pin at (110,
    // 120) are 22.4 px apart.
    val tap = proj.toScreenLocation(p)
    fun <T> List<T>.nearest(lat: (T) -> Double, lon: (T) -> Double) =
        this.map { it to proj.toScreenLocation(LatLng(lat(it), lon(it))).let { s -> hypot(s.x - tap.x, s.y - tap.y) } }
            .filter { it.second <= map.dp(22f) }.minByOrNull { it.second }?.first
    // Saved spots are checked first, so a saved spot within reach beats any nearer popular forest.
    MySpotsStore.spots.value.nearest({ it.lat }, { it.lon })?.let { return MapHit.Mine(it.id) }
    val spots = (model.spots.value as? SpotsState.Loaded)?.data?.regions?.flatMap { it.spots }.orEmpty()
    return spots.nearest({ it.lat }, { it.lon })?.let { MapHit.Spot(it.id) }
}

/** „Moja pozycja”: ustal pozycję; model sam przeleci do regionu, w którym jesteś. */
internal fun onLocate(
    model: MapViewModel,
    geom: State<Geometry?>,
    here: MutableState<LatLng?>,
    locationOn: MutableState<Boolean>,
    shown: MutableState<RegionDto?>,
) {
    // locationOn is set before locate is called with permission granted, because the caller checks
    // the permission first.
    locationOn.value = true
    model.locate(permissionGranted = true)
}

/** Zapis przytrzymanego punktu jako miejscówki. */
internal fun onForecastPicked(
    model: MapViewModel,
    lat: Double,
    lon: Double,
    pending: MutableState<LatLng?>,
    dialog: MutableState<Boolean>,
    name: String,
    note: String,
) {
    // A blank name falls back to the store's default name. The note is set afterwards through
    // renameMySpot, which keeps the name the spot was saved with.
    val spot = model.addMySpot(name.ifBlank { MySpotsStore.defaultName() }, lat, lon)
    if (note.isNotBlank()) model.renameMySpot(spot.id, spot.name, note)
    // Clearing both pending and the flag closes the dialog.
    pending.value = null
    dialog.value = false
}

@Composable
private fun SaveSpotDialog(vm: MapViewModel, p: LatLng, pending: MutableState<LatLng?>, dialog: MutableState<Boolean>) {
    // The name field starts with the store's default name and the note starts empty; both are
    // remembered only while the dialog stays composed.
    var name by remember { mutableStateOf(MySpotsStore.defaultName()) }
    var note by remember { mutableStateOf("") }
    val close = { pending.value = null; dialog.value = false }
    AlertDialog(
        onDismissRequest = close,
        title = { Text("Zapisać miejscówkę?") },
        text = {
            Column {
                OutlinedTextField(name, { name = it }, label = { Text("Nazwa") }, singleLine = true)
                OutlinedTextField(note, { note = it }, label = { Text("Notatka") })
            }
        },
        confirmButton = { TextButton({ MapScreenForecastPickedAction(vm, p.latitude, p.longitude, pending, dialog)(name, note) }) { Text("Zapisz") } },
        dismissButton = { TextButton(close) { Text("Anuluj") } },
    )
}

@Composable
private fun StatusLine(text: String, action: String, onAction: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(text, Modifier.weight(1f), color = kora, fontSize = 14.sp)
        TextButton(onAction) { Text(action, color = lasDeep, fontWeight = FontWeight.Bold) }
    }
}

/** Lista lasów regionu (albo podpowiedź, gdy żaden region nie jest wybrany) ze stanem lokalizacji. */
@Composable
internal fun mapSheet(
    spots: List<SpotDto>,
    detail: String,
    selectedRegion: RegionDto?,
    marker: SpotDto?,
    status: LocationStatus,
    onClose: () -> Unit,
    onRegion: (RegionDto) -> Unit,
    onSpot: (SpotDto) -> Unit,
    day: String,
    level: (String) -> Unit,
    loc: () -> Unit,
    loader: () -> Unit,
    spotsLabel: Int,
    sheetWidth: Int,
) {
    // Width is capped at sheetWidth dp, which MapScreen sets to 420.
    Column(Modifier.widthIn(max = sheetWidth.dp).padding(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(detail, Modifier.weight(1f), color = lasDeep, fontWeight = FontWeight.Bold, fontSize = 15.sp)
            if (selectedRegion != null) TextButton(onClose) { Text("Wszystkie regiony", color = lasDeep) }
        }
        // Denied and Unavailable offer an action that runs loc, outside Poland there is only a
        // note, and other statuses show nothing.
        when (status) {
            LocationStatus.Denied -> StatusLine("Bez lokalizacji — wybierz region ręcznie.", "Zezwól", loc)
            LocationStatus.OutsidePoland -> Text("Jesteś poza Polską — prognozy obejmują tylko Polskę.", color = kora, fontSize = 13.sp)
            LocationStatus.Unavailable -> StatusLine("Nie udało się ustalić pozycji.", "Ponów", loc)
            else -> Unit
        }
        // spotsLabel is compared as a count, so 0 with a selected region offers a reload through
        // loader.
        if (selectedRegion != null && spotsLabel == 0) StatusLine("Brak lasów w tym regionie.", "Odśwież", loader)
        LazyColumn {
            items(spots.size) { i ->
                val s = spots[i]
                // The selected spot's row gets a faint tint, matched by == against marker.
                Row(
                    Modifier.fillMaxWidth().padding(vertical = 4.dp)
                        .background(if (s == marker) lasDeep.copy(alpha = 0.08f) else kremowy, RoundedCornerShape(10.dp))
                        .padding(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Each row shows the spot's score and level for the chosen day, so changing
                    // the day updates the badges.
                    ScoreBadge(s.scoreOn(day), s.levelOn(day))
                    TextButton(MapScreenSpotAction(onSpot, s), Modifier.weight(1f)) { Text(s.displayName, color = lasDeep) }
                }
            }
        }
    }
}
