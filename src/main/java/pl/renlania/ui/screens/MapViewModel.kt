package pl.renlania.ui.screens

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.maplibre.android.geometry.LatLng
import pl.renlania.data.alerts.AlertSettingsStore
import pl.renlania.data.api.BackendApi
import pl.renlania.data.api.ForecastDto
import pl.renlania.data.api.RegionDto
import pl.renlania.data.api.SpotDto
import pl.renlania.data.api.regionFor
import pl.renlania.data.location.UserLocation
import pl.renlania.data.spots.CachedForecast
import pl.renlania.data.spots.MySpot
import pl.renlania.data.spots.MySpotsStore
import pl.renlania.data.spots.toCachedForecast
import pl.renlania.data.trip.Contribution

class MapViewModel(app: Application) : AndroidViewModel(app) {

    private val _state = MutableStateFlow<ForecastState>(ForecastState.Idle)
    val state: StateFlow<ForecastState> = _state

    private val _spots = MutableStateFlow<SpotsState>(SpotsState.Loading)
    val spots: StateFlow<SpotsState> = _spots

    private val _region = MutableStateFlow<RegionDto?>(null)
    val region: StateFlow<RegionDto?> = _region

    private val _selectedSpot = MutableStateFlow<SpotDto?>(null)
    val selectedSpot: StateFlow<SpotDto?> = _selectedSpot

    /** Status lokalizacji — mapa sama dojeżdża do regionu użytkownika. */
    private val _location = MutableStateFlow<LocationStatus>(LocationStatus.Unknown)
    val location: StateFlow<LocationStatus> = _location

    /** Zakończył się start (spoty + próba ustalenia lokalizacji). */
    private val _startupDone = MutableStateFlow(false)
    val startupDone: StateFlow<Boolean> = _startupDone

    private var nextId = 0L
    /**
     * Every camera target takes a fresh id from nextId, so two equal targets still differ and the
     * StateFlow emits again, letting the map re-fly to the same place.
     */
    private val _camera = MutableStateFlow<CameraTarget>(CameraTarget.Poland(nextId++))
    val camera: StateFlow<CameraTarget> = _camera

    /** Dzień wybrany na mapie. */
    private val _mapDay = MutableStateFlow<String?>(null)
    val mapDay: StateFlow<String?> = _mapDay

    fun selectDay(day: String?) { _mapDay.value = day }

    // startup flow: 1) fetch regions/spots, 2) resolve user location,
    // 3) once BOTH are done, auto-select the region that contains the user.
    private var autoRegionApplied = false

    // --- "Moje grzybobrania" ----------------------------------------------------
    private val _myMode = MutableStateFlow(false)
    val myMode: StateFlow<Boolean> = _myMode
    private var refreshing = false

    init {
        loadSpots()
    }

    private companion object {
        /** Ile poczekać zanim ponowimy pobranie spotów po błędzie. */
        const val RETRY_MS = 30_000L
    }
    private var retryJob: Job? = null

    fun loadSpots(quiet: Boolean = false) {
        if (!quiet) _spots.value = SpotsState.Loading
        // każde nowe zapytanie unieważnia czekającą retry-pętlę
        retryJob?.cancel()
        viewModelScope.launch {
            val replied = runCatching { BackendApi.spots() }
            // Ciche ponowienie, które znów się nie udało, nie nadpisuje istniejącego błędu.
            if (replied.isSuccess || !quiet || _spots.value !is SpotsState.Error)
                _spots.value = replied.fold(onSuccess = { SpotsState.Loaded(it) },
                                            onFailure = { SpotsState.Error(it.message ?: "Nieznany błąd") })
            onStartupProgress()

            // błąd pobierania → ponów po cichu po RETRY_MS; załadowaną mapę
            // zostawiamy w spokoju.
            if (_spots.value is SpotsState.Loaded) refreshMySpots()
            if (_spots.value is SpotsState.Error) {
                // The retry reschedules itself through loadSpots, so failures repeat every
                // RETRY_MS until a load succeeds or the ViewModel scope is cancelled.
                retryJob = viewModelScope.launch {
                    delay(RETRY_MS)
                    loadSpots(quiet = true)
                }
            }
        }
    }

    fun locate(permissionGranted: Boolean) {
        if (!permissionGranted) {
            _location.value = LocationStatus.Denied
            onStartupProgress()
            return
        }
        _location.value = LocationStatus.Locating
        viewModelScope.launch {
            val app = getApplication<Application>()
            val loc = UserLocation.get(app)
            _location.value = when {
                loc == null -> LocationStatus.Unavailable
                // The box is a coarse latitude/longitude rectangle, so points near the border can
                // fall on either side; only positions inside it are remembered for alerts and can
                // trigger the auto-region.
                loc.latitude !in 49.0..55.0 || loc.longitude !in 14.0..24.2 -> LocationStatus.OutsidePoland
                else -> {
                    // zapamiętaj pozycję dla alertów
                    AlertSettingsStore.rememberLocation(
                        app, loc.latitude, loc.longitude)
                    LocationStatus.Found(LatLng(loc.latitude, loc.longitude))
                }
            }
            // Auto-fly do regionu użytkownika — wykonaj tylko raz, gdy mamy
            // oba: spoty (regiony) i pozycję użytkownika.
            autoRegionApplied = false
            onStartupProgress()
        }
    }

    /** Startup overlay dismissal — a user can bail out manually if loading
     *  stalls. */
    fun skipStartupError() { _startupDone.value = true }

    private fun onStartupProgress() {
        val dataLoaded = _spots.value as? SpotsState.Loaded
        val spots = dataLoaded?.data
        val locStatus = _location.value
        // Jednorazowy auto-region: gdy mamy listę spotów oraz pozycję użytkownika
        // (Found), a auto-region nie był jeszcze zastosowany — flyTo do regionu,
        // który go zawiera. Fallback: flyTo do samej pozycji z rozsądnym zoomem
        // (dla użytkowników poza żadnym znanym regionem).
        if (!autoRegionApplied && spots != null && locStatus is LocationStatus.Found) {
            // Set before selectRegion so the flight cannot repeat when onStartupProgress is
            // reached again from the spots load.
            autoRegionApplied = true
            val r = spots.regions.regionFor(locStatus.point.latitude, locStatus.point.longitude)
            if (r != null) {
                selectRegion(r)
            } else {
                // brak regionu w katalogu — przelatujemy do miejsca użytkownika.
                _camera.value = CameraTarget.Point(
                    locStatus.point.latitude, locStatus.point.longitude, zoom = 8.0,
                    id = nextId++
                )
            }
        }
        // Startup done when data loaded AND location resolution attempted
        // (any non-Unknown/non-Locating state).
        val locReady = locStatus != LocationStatus.Unknown && locStatus != LocationStatus.Locating
        val dataDone = _spots.value is SpotsState.Loaded || _spots.value is SpotsState.Error
        if (dataDone && locReady) _startupDone.value = true
    }

    fun selectRegion(region: RegionDto?) {
        _myMode.value = false
        _region.value = region
        _selectedSpot.value = null
        _camera.value = region?.let { CameraTarget.RegionBounds(it, nextId++) }
            ?: CameraTarget.Poland(nextId++)
    }

    /** Kliknięto pin punktu: jeśli bieżący region go nie zawiera, przełącz na
     *  region, którego katalog go zawiera. */
    fun selectSpot(spot: SpotDto) {
        // Equality here is SpotDto equality, so a spot from another list matches when its fields
        // are equal; if no region lists the spot, the current region is kept.
        val currentHasSpot = _region.value?.spots?.contains(spot) == true
        if (!currentHasSpot) {
            _spots.value.let { state ->
                if (state is SpotsState.Loaded) {
                    state.data.regions.firstOrNull { it.spots.contains(spot) }
                        ?.let { _region.value = it }
                }
            }
        }
        _selectedSpot.value = spot
        _camera.value = CameraTarget.Point(spot.lat, spot.lon, zoom = 10.0, id = nextId++)
        load(spot.displayName, spot.lat, spot.lon, popularSpot = true) { BackendApi.spotForecast(spot.id) }
    }

    fun fetch(lat: Double, lon: Double) {
        _selectedSpot.value = null  // reset spot context when user taps random point
        // Arbitrary taps are snapped to their area centre, so nearby taps in one area give the
        // same forecast.
        load(null, lat, lon) { areaForecast(lat, lon) }
    }

    /** Prognoza dla środka obszaru, w którym leży punkt. */
    private suspend fun areaForecast(lat: Double, lon: Double): ForecastDto {
        val (aLat, aLon) = Contribution.areaCenter(lat, lon)
        return BackendApi.forecast(aLat, aLon)
    }

    private fun load(
        name: String?,
        lat: Double,
        lon: Double,
        mySpotId: String? = null,
        popularSpot: Boolean = false,
        call: suspend () -> ForecastDto,
    ) {
        _state.value = ForecastState.Loading(name)
        viewModelScope.launch {
            // A slow older request can still finish after a newer one and overwrite its result,
            // because earlier launches are not cancelled.
            _state.value = runCatching { call() }.fold(
                onSuccess = {
                    if (mySpotId != null) MySpotsStore.setForecast(mySpotId, it.toCached())
                    ForecastState.Loaded(it, name, lat, lon, mySpotId, popularSpot)
                },
                onFailure = { ForecastState.Error(it.message ?: "Nieznany błąd") },
            )
        }
    }

    // --- "Moje grzybobrania" ----------------------------------------------------

    fun showMySpots(show: Boolean) {
        _myMode.value = show
        if (!show) return
        _region.value = null
        _selectedSpot.value = null
        val spots = MySpotsStore.spots.value
        // With no saved spots the camera stays where it is instead of fitting empty bounds.
        if (spots.isNotEmpty())
            _camera.value = CameraTarget.Bounds(spots.map { it.lat to it.lon }, nextId++)
        refreshMySpots()
    }

    /** Dojazd kamerą do moich grzybobrań i odświeżenie ich prognoz. */
    fun focusMySpots() {
        val spots = MySpotsStore.spots.value
        if (spots.isNotEmpty())
            _camera.value = CameraTarget.Bounds(spots.map { it.lat to it.lon }, nextId++)
        refreshMySpots()
    }

    fun openMySpot(spot: MySpot) {
        _selectedSpot.value = null
        _camera.value = CameraTarget.Point(spot.lat, spot.lon, zoom = 11.0, id = nextId++)
        load(spot.name, spot.lat, spot.lon, mySpotId = spot.id) { areaForecast(spot.lat, spot.lon) }
    }

    fun addMySpot(name: String, lat: Double, lon: Double, openAfter: Boolean = true): MySpot {
        val spot = MySpotsStore.add(name, lat, lon)
        if (openAfter) openMySpot(spot) else refreshMySpots()
        return spot
    }

    fun saveCurrentAsMySpot(name: String) {
        // Saving needs a loaded forecast; in any other state it does nothing.
        val loaded = _state.value as? ForecastState.Loaded ?: return
        val spot = MySpotsStore.add(name, loaded.lat, loaded.lon)
        MySpotsStore.setForecast(spot.id, loaded.data.toCached())
        // The saved point is now my spot, so popularSpot is cleared and later renames and deletes
        // can match it by mySpotId.
        _state.value = loaded.copy(name = spot.name, mySpotId = spot.id, popularSpot = false)
    }

    fun renameMySpot(id: String, name: String, note: String?) {
        MySpotsStore.rename(id, name, note)
        (_state.value as? ForecastState.Loaded)?.let {
            if (it.mySpotId == id) _state.value =
                it.copy(name = MySpotsStore.find(id)?.name ?: name)
        }
    }

    fun deleteMySpot(id: String): MySpot? {
        // The forecast panel closes only if it shows the spot being deleted.
        if ((_state.value as? ForecastState.Loaded)?.mySpotId == id) _state.value = ForecastState.Idle
        return MySpotsStore.delete(id)
    }

    /** Odświeża w tle prognozy moich grzybobrań, które nie są z dzisiaj
     *  albo nie mają perspektywy kolejnych dni. */
    fun refreshMySpots() {
        // The refreshing flag skips overlapping refreshes; a call made while one runs is dropped,
        // not queued.
        if (refreshing) return
        val stale = MySpotsStore.spots.value.filter {
            // A spot is stale when its cached forecast is not from today or has no outlook; a
            // missing forecast counts as stale.
            !it.forecastIsToday || it.forecast?.outlook.isNullOrEmpty()
        }
        if (stale.isEmpty()) return
        refreshing = true
        viewModelScope.launch {
            try {
                stale.forEach { spot ->
                    runCatching { areaForecast(spot.lat, spot.lon) }
                        .onSuccess { MySpotsStore.setForecast(spot.id, it.toCached()) }
                }
            } finally { refreshing = false }
        }
    }

    private fun ForecastDto.toCached(): CachedForecast = toCachedForecast()

    fun dismiss() { _state.value = ForecastState.Idle }
}
