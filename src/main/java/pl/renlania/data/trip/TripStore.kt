package pl.renlania.data.trip

import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.Json
import pl.renlania.data.atlas.Species
import pl.renlania.data.atlas.SpeciesGroup

/** Persists trips as JSON files under filesDir/trips and exposes observable state. */
object TripStore {

    private val json = Json { ignoreUnknownKeys = true }
    // Single-threaded IO so an older active-trip snapshot can never overwrite
    // a later one: writes execute in the order they were submitted.
    private val io = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))

    // Filtering parameters.
    private const val MIN_STEP_M = 6f     // below: standing still / GPS drift
    private const val MAX_SPEED_MS = 42f  // above: teleport jump in the sample
    private const val MAX_ACCURACY_M = 35f
    private const val SAVE_EVERY_POINTS = 10

    private var dir: File? = null
    private var unsavedPoints = 0

    private val _active = MutableStateFlow<Trip?>(null)
    val active: StateFlow<Trip?> = _active.asStateFlow()

    private val _history = MutableStateFlow<List<Trip>>(emptyList())
    val history: StateFlow<List<Trip>> = _history.asStateFlow()

    private val _lastFix = MutableStateFlow<Location?>(null)
    val lastFix: StateFlow<Location?> = _lastFix.asStateFlow()

    /** Privacy setting: erase a trip's track and places automatically when it ends. */
    private const val PREFS = "renlania"
    private const val KEY_PINNED = "pinned_species"
    private val _autoErase = MutableStateFlow(false)
    val autoErase: StateFlow<Boolean> = _autoErase.asStateFlow()
    private const val KEY_AUTO_ERASE = "auto_erase_locations"
    /** Report-sharing opt-in: null until the user has answered, then on/off. */
    private val _shareReports = MutableStateFlow<Boolean?>(null)
    val shareReports: StateFlow<Boolean?> = _shareReports.asStateFlow()
    private const val KEY_SHARE = "share_reports"

    private var prefs: SharedPreferences? = null

    /** Species pinned as favorites. */
    private val _pinned = MutableStateFlow<List<String>>(emptyList())
    val pinned: StateFlow<List<String>> = _pinned.asStateFlow()

    /** Loads the stored data again, e.g. after a restore from backup replaced it. */
    @Synchronized
    fun reload(context: Context) { dir = null; init(context) }

    @Synchronized
    fun init(context: Context) {
        // Initialize only once.
        if (dir != null) return
        dir = File(context.applicationContext.filesDir, "trips").apply { mkdirs() }
        val sharedPreferences = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        _pinned.value = sharedPreferences.getString(KEY_PINNED, null)
            ?.split(",")?.filter { it.isNotBlank() } ?: emptyList()
        _autoErase.value = sharedPreferences.getBoolean(KEY_AUTO_ERASE, false)
        _shareReports.value =
            if (sharedPreferences.contains(KEY_SHARE)) sharedPreferences.getBoolean(KEY_SHARE, false) else null
        prefs = sharedPreferences

        // Recover trip interrupted by process death.
        val activeFile = File(dir, "active.json")
        _active.value = read(activeFile)

        // The active trip's own file is excluded so it never appears twice, once as active and
        // once in history.
        _history.value = dir!!.listFiles { file -> file.name != "active.json" && file.extension == "json" }
            .orEmpty()
            .mapNotNull(::read)
            .sortedByDescending { it.startedAt }
        pruneOrphanPhotos()
    }

    /** Drop photo files that belong to no trip (deleted trips, interrupted captures). */
    private fun pruneOrphanPhotos() {
        val tripDir = dir ?: return
        // The referenced set is taken synchronously, before the delete is queued, so photos added
        // after this call are not protected by it.
        val referenced = (listOfNotNull(_active.value) + _history.value)
            .flatMap { it.photoFiles() }.toSet()
        io.launch {
            // Runs on the same single IO thread as all writes, so it is ordered after any pending
            // trip saves submitted earlier.
            File(tripDir, "photos").listFiles()?.forEach { if (it.name !in referenced) it.delete() }
        }
    }

    /** Starts tracking a new trip; returns the existing one if already tracking. */
    fun start(): Trip {
        _active.value?.let { return it }
        val now = System.currentTimeMillis()
        // A stale fix from the previous session must not attach places to this trip.
        _lastFix.value = null
        return Trip(id = now.toString(), startedAt = now).also {
            _active.value = it
            saveActive(it)
        }
    }

    fun onLocation(loc: Location) {
        _lastFix.value = loc
        val current = _active.value ?: return
        // Attach the start forecast once, from the first fix accurate enough to use.
        if (current.startForecast == null && current.points.isEmpty() &&
            (!loc.hasAccuracy() || loc.accuracy <= 100f)
        ) {
            // Only the first fix of an empty trip with accuracy of 100 m or better (or none
            // reported) triggers the lookup. After attaching the forecast it re-enters onLocation
            // with the updated trip so the same fix is still filtered and recorded; the recursion
            // ends because startForecast is no longer null.
            Contribution.startForecastNear(loc.latitude, loc.longitude)?.let { forecast ->
                _active.value = current.copy(startForecast = forecast)
                onLocation(loc)
                return
            }
        }
        // The accuracy gate sits after the forecast step on purpose: a fix between 35 and 100 m
        // can seed the forecast but is never stored as a track point.
        if (loc.hasAccuracy() && loc.accuracy > MAX_ACCURACY_M) return
        val last = current.points.lastOrNull()
        var addedDistance = 0.0
        if (last != null) {
            val result = FloatArray(1)
            Location.distanceBetween(last.lat, last.lon, loc.latitude, loc.longitude, result)
            val meters = result[0]
            if (meters < MIN_STEP_M) return
            val dt = (loc.time - last.t) / 1000f
            // Example: 500 m covered in 10 s gives 50 m/s, above 42, so the fix is dropped as a
            // jump. When dt is zero or negative (same or out-of-order timestamps) the speed test
            // is skipped and only the 6 m step rule applies.
            if (dt > 0 && meters / dt > MAX_SPEED_MS) return
            addedDistance = meters.toDouble()
        }
        val point = TrackPoint(loc.latitude, loc.longitude, loc.time, if (loc.hasAccuracy()) loc.accuracy else 0f)
        val next = current.copy(
            points = current.points + point,
            distanceM = current.distanceM + addedDistance,
        )
        _active.value = next
        unsavedPoints += 1
        // Track points are batched: only every tenth accepted point triggers a disk write, so a
        // crash loses at most nine points. Any other saveActive call resets the counter.
        if (unsavedPoints >= SAVE_EVERY_POINTS) saveActive(next)
    }

    fun addFind(
        species: Species,
        count: Int,
        photo: String? = null,
        identified: Boolean = false,
        exact: Boolean = true,
    ): Find? {
        val current = _active.value ?: return null
        val now = System.currentTimeMillis()
        val find = Find(
            id = now * 100 + (current.finds.size % 100),
            species = species.id,
            count = count,
            t = now,
            lat = _lastFix.value?.latitude ?: current.points.lastOrNull()?.lat,
            lon = _lastFix.value?.longitude ?: current.points.lastOrNull()?.lon,
            photo,
            identified,
            exact = exact,
        )
        val next = current.copy(
            finds = current.finds + find,
            hiddenTiles = current.hiddenTiles - species.id,
        )
        _active.value = next
        saveActive(next)
        return find
    }

    fun removeFind(id: Long) {
        setFindCount(id, 0)
    }

    /**
     * Decrements the latest find of one tile. For a group tile, unrefined
     * (non-exact) finds of the group are taken first.
     */
    fun removeOne(species: Species) {
        val group = Species.groupOf(species.id)
        val current = _active.value ?: return
        val target = if (group != null) {
            // Within a group tile, unrefined finds are decremented before exact ones, so
            // group-level counts are corrected first. A count reaching 0 removes the row via
            // setFindCount.
            current.finds.lastOrNull {
                Species.groupOf(it.species)?.id == group.id && !it.exact
            } ?: current.finds.lastOrNull { Species.groupOf(it.species)?.id == group.id }
        } else {
            current.finds.lastOrNull { it.species == species.id }
        } ?: return
        setFindCount(target.id, target.count - 1)
    }

    /** Matches finds on the same tile: the whole group for a grouped species, else the species itself. */
    private fun sameTile(species: Species): (Find) -> Boolean {
        val group = Species.groupOf(species.id)
        return if (group != null) { f: Find -> Species.groupOf(f.species)?.id == group.id }
        else { f: Find -> f.species == species.id }
    }

    /** Clear one visible tile's recorded counts without hiding the species. */
    fun clearSpecies(species: Species) {
        val current = _active.value ?: return
        val next = current.copy(
            finds = current.finds.filterNot(sameTile(species)),
        )
        _active.value = next
        saveActive(next)
    }

    /** Tile removal: clears the tile's finds and hides it, in one persisted update. */
    fun removeSpecies(species: Species) {
        val current = _active.value ?: return
        val next = current.copy(
            finds = current.finds.filterNot(sameTile(species)),
            hiddenTiles = (current.hiddenTiles + species.id).distinct(),
        )
        _active.value = next
        saveActive(next)
    }

    /** Sets a saved find's count; 0 (or negative) removes the row entirely. */
    fun setFindCount(id: Long, count: Int) {
        val current = _active.value ?: return
        val next = current.copy(
            finds = if (count <= 0) current.finds.filter { it.id != id }
            else current.finds.map { if (it.id == id) it.copy(count = count) else it },
        )
        _active.value = next
        saveActive(next)
    }

    /** Edits a finished trip; active trips have their own flow. */
    fun updateTrip(trip: Trip) {
        // Active trips (endedAt null) are refused so they are only changed through the active flow
        // and active.json.
        if (trip.endedAt == null) return
        _history.value = _history.value.map { if (it.id == trip.id) trip else it }.sortedByDescending { it.startedAt }
        writeHistory(trip)
    }

    /** Deletes a finished trip and returns it so the caller can offer undo. */
    fun deleteTrip(id: String): Trip? {
        val removed = _history.value.firstOrNull { it.id == id } ?: return null
        _history.value = _history.value.filterNot { it.id == id }
        val d = dir ?: return removed
        io.launch { File(d, "$id.json").delete() }
        return removed
    }

    /** Undo for [deleteTrip]: inserts the trip back unless it is already there. */
    fun restoreTrip(trip: Trip) {
        // Guards against double undo writing the trip twice.
        if (_history.value.any { it.id == trip.id }) return
        _history.value = (_history.value + trip).sortedByDescending { it.startedAt }
        writeHistory(trip)
    }

    /** "Delete all trips" bulk wipe. The active trip survives with its photos. */
    fun deleteAllTrips() {
        val ids = _history.value.map { it.id }
        // Photos of the active trip are collected before history is cleared; every other file in
        // photos is deleted, including ones referenced only by finished trips.
        val keep = _active.value?.photoFiles().orEmpty()
        _history.value = emptyList()
        val d = dir ?: return
        io.launch {
            ids.forEach { File(d, "$it.json").delete() }
            File(d, "photos").listFiles()?.forEach { if (it.name !in keep) it.delete() }
        }
    }

    /**
     * Strips track points and exact spot coordinates from every finished trip
     * at once — the manual counterpart to the auto-erase privacy setting. A
     * pending report is dropped with the locations.
     */
    fun eraseAllLocations() {
        val targets = _history.value
            .filter { it.hasLocations || it.reportState == ReportState.PENDING }
            .map(Trip::withoutLocationsAndPendingReport)
        if (targets.isEmpty()) return
        val byId = targets.associateBy { it.id }
        _history.value = _history.value.map { byId[it.id] ?: it }
        targets.forEach(::writeHistory)
    }

    fun setAutoErase(enabled: Boolean) {
        _autoErase.value = enabled
        prefs?.edit()?.putBoolean(KEY_AUTO_ERASE, enabled)?.apply()
    }

    /**
     * Stores the report-sharing opt-in. Turning it off withdraws pending
     * reports; turning it on queues [currentTripId] if it has not been
     * reported yet.
     */
    fun setShareReports(enabled: Boolean, currentTripId: String? = null) {
        _shareReports.value = enabled
        prefs?.edit()?.putBoolean(KEY_SHARE, enabled)?.apply()
        val changed = _history.value.mapNotNull { trip ->
            when {
                // Withdrawing sharing resets every pending trip to NONE and drops its cell; trips
                // already past PENDING are left as they are.
                !enabled && trip.reportState == ReportState.PENDING ->
                    trip.copy(reportCell = null, reportState = ReportState.NONE)
                enabled && trip.id == currentTripId &&
                    trip.reportState == ReportState.NONE -> pendingReportFor(trip)
                else -> null
            }
        }
        if (changed.isEmpty()) return
        val byId = changed.associateBy { it.id }
        _history.value = _history.value.map { byId[it.id] ?: it }
        changed.forEach(::writeHistory)
    }

    /**
     * Records a hand-entered trip. Erases its locations per the current
     * privacy setting, then stamps the reporting origin when sharing is on.
     * Returns the stored trip.
     */
    fun addManualTrip(trip: Trip): Trip {
        var saved = trip.copy(manual = true)
        if (_autoErase.value) saved = saved.withoutLocations()
        // The report stamp is computed after the optional erase, so an auto-erased manual trip
        // usually yields no representative point and stays unreported.
        if (_shareReports.value == true && Contribution.isReportable(saved)) {
            pendingReportFor(saved)?.let { saved = it }
        }
        _history.value = (_history.value + saved).sortedByDescending { it.startedAt }
        writeHistory(saved)
        return saved
    }

    /** The PENDING stamp for a reportable trip — or none. */
    private fun pendingReportFor(trip: Trip): Trip? {
        if (!Contribution.isReportable(trip)) return null
        val rep = trip.representativePoint() ?: return null
        val cell = Contribution.cellFor(rep.first, rep.second) ?: return null
        return trip.copy(reportCell = cell, reportState = ReportState.PENDING)
    }

    /** Updates a finished trip's report state; the report cell is kept only while PENDING. */
    fun markReport(tripId: String, state: ReportState) {
        val trip = _history.value.firstOrNull { it.id == tripId } ?: return
        val updated = trip.copy(
            reportState = state,
            reportCell = if (state == ReportState.PENDING) trip.reportCell else null,
        )
        _history.value = _history.value.map { if (it.id == tripId) updated else it }
        writeHistory(updated)
    }

    /** The user's forecasting accuracy: (correct, answered) across finished trips. */
    fun forecastAccuracy(): Pair<Int, Int> {
        val answered = _history.value.mapNotNull { it.forecastHit }
        return answered.count { it } to answered.size
    }

    private fun writeHistory(trip: Trip) {
        val tripDir = dir ?: return
        val data = json.encodeToString(Trip.serializer(), trip)
        io.launch { writeAtomic(File(tripDir, "${trip.id}.json"), data) }
    }

    /** Completes and persists the active trip, moving it to history. */
    fun finish(): Trip? {
        val current = _active.value ?: return null
        var finished = current.copy(endedAt = System.currentTimeMillis())
        // Stamp the reporting origin only when the user opted in.
        if (_shareReports.value == true) pendingReportFor(finished)?.let { finished = it }
        // Privacy erase runs after the origin above was captured.
        if (_autoErase.value) finished = finished.withoutLocations()
        _active.value = null
        _history.value = listOf(finished) + _history.value
        val tripDir = dir ?: return finished
        val done = finished
        // Writing the history file before deleting active.json means a process death between the
        // two steps leaves the trip recoverable from one file or the other, never from neither.
        io.launch {
            writeAtomic(File(tripDir, "${done.id}.json"), json.encodeToString(Trip.serializer(), done))
            File(tripDir, "active.json").delete()
        }
        return done
    }

    /** Aborts the active trip without saving. */
    fun discard() {
        _active.value = null
        val tripDir = dir ?: return
        io.launch { File(tripDir, "active.json").delete() }
    }

    /* Sightings: species seen on the trip, recorded without a count. */

    fun addSighting(
        species: Species,
        photo: String? = null,
        identified: Boolean = false,
    ): Sighting? {
        val current = _active.value ?: return null
        val now = System.currentTimeMillis()
        val sighting = Sighting(
            id = now * 100 + (current.sightings.size % 100),
            species = species.id, t = now,
            lat = _lastFix.value?.latitude ?: current.points.lastOrNull()?.lat,
            lon = _lastFix.value?.longitude ?: current.points.lastOrNull()?.lon,
            photo,
            identified,
        )
        val next = current.copy(sightings = current.sightings + sighting)
        _active.value = next
        saveActive(next)
        return sighting
    }

    fun removeSighting(id: Long) {
        val current = _active.value ?: return
        val next = current.copy(sightings = current.sightings.filterNot { it.id == id })
        _active.value = next
        saveActive(next)
    }

    /**
     * Refines a group record to a concrete species on the active trip or a
     * finished trip. Returns true only when the trip changed.
     */
    fun refineGroup(
        tripId: String,
        group: SpeciesGroup,
        species: Species,
        delta: Int,
    ): Boolean = editTrip(tripId) { trip ->
        val next = trip.withRefinedGroup(group, species, delta)
        // Identity comparison: withRefinedGroup signals "no change" by returning the same
        // instance, and that case reports false without a write.
        next.takeIf { it !== trip }
    }

    /**
     * Applies [block] to a trip wherever it lives (active, then finished),
     * persists it, and reports whether the block produced a change — false
     * (value null) means no such trip or the edit was refused.
     */
    private fun editTrip(tripId: String, block: (Trip) -> Trip?): Boolean {
        val active = _active.value
        if (active?.id == tripId) {
            val next = block(active) ?: return false
            _active.value = next
            saveActive(next)
            return true
        }
        val trip = _history.value.firstOrNull { it.id == tripId } ?: return false
        val next = block(trip) ?: return false
        _history.value = _history.value.map { if (it.id == tripId) next else it }
        writeHistory(next)
        return true
    }

    /** Attaches a trip/map photo (already copied into filesDir/photos). */
    fun addPhoto(tripId: String, file: String, kind: PhotoKind = PhotoKind.INNE): Boolean =
        editTrip(tripId) { trip ->
            // At most 12 photos per trip, each file once.
            if (trip.photos.size >= MAX_TRIP_PHOTOS ||
                trip.photos.any { it.file == file }) return@editTrip null
            trip.copy(photos = trip.photos + TripPhoto(file, System.currentTimeMillis(), kind))
        }

    /** Detaches a photo and deletes its file. */
    fun removePhoto(context: Context, tripId: String, file: String) {
        val removed = editTrip(tripId) { trip ->
            if (trip.photos.none { it.file == file }) return@editTrip null
            trip.copy(photos = trip.photos.filterNot { it.file == file })
        }
        // The file is deleted only when the trip actually referenced it, so a stale call never
        // removes a photo another trip uses through this path.
        if (removed) FindPhotos.delete(context, file)
    }

    fun setPhotoCaption(tripId: String, file: String, caption: String?): Boolean =
        editTrip(tripId) { trip ->
            trip.copy(photos = trip.photos.map {
                // Blank or whitespace-only captions are stored as null.
                if (it.file == file) it.copy(caption = caption?.trim()?.takeIf(String::isNotBlank))
                else it
            })
        }

    /** Changes the kind of an existing photo. */
    fun setPhotoKind(tripId: String, file: String, kind: PhotoKind): Boolean =
        editTrip(tripId) { trip -> trip.copy(photos = trip.photos.map {
            if (it.file == file) it.copy(kind = kind) else it
        }) }

    /** Promotes one chosen photo to the trip's cover; all others lose the cover flag. */
    fun setCoverPhoto(tripId: String, file: String): Boolean =
        editTrip(tripId) { trip -> trip.copy(photos = trip.photos.map {
            it.copy(cover = it.file == file)
        }) }

    /* Pins or unpins a species as a favorite. */
    fun togglePinned(species: Species) {
        val current = _pinned.value
        val next = if (species.id in current) current - species.id else current + species.id
        _pinned.value = next
        prefs?.edit()?.putString(KEY_PINNED, next.joinToString(","))?.apply()
        // Pinning clears an earlier hide of the species on the active trip.
        _active.value?.let { trip ->
            if (species.id in next && species.id in trip.hiddenTiles) {
                val cleared = trip.copy(hiddenTiles = trip.hiddenTiles - species.id)
                _active.value = cleared
                saveActive(cleared)
            }
        }
    }

    /** Quick species tiles: pinned first (collectible ones), then most-collected, then defaults. */
    fun favoriteSpecies(limit: Int = 5): List<Species> {
        val pinned = _pinned.value.mapNotNull(Species::find).filter { it.collectible }
        val counted = _history.value.flatMap { it.finds }
            .groupBy { it.species }
            .mapValues { (_, finds) -> finds.sumOf { it.count } }
            .entries
            .sortedByDescending { it.value }
            .map { Species.of(it.key) }
            .filter { it != Species.INNY && it.collectible }
        return (pinned + counted + Species.DEFAULT_FAVORITES)
            .distinct()
            .take(maxOf(limit, pinned.size))
    }

    private fun allTrips(): List<Trip> = listOfNotNull(_active.value) + _history.value

    /** Statistics for one species across all trips (active included). */
    fun statsFor(species: Species): SpeciesStats {
        val group = Species.groupOf(species.id)
        var total = 0
        var trips = 0
        var sightings = 0
        var last: Long? = null
        var best: Pair<Trip, Int>? = null
        var unrefined = 0
        for (trip in allTrips()) {
            // Exact finds only: a group-level count is not evidence this species was
            // identified, so it must not inflate the specific species' record.
            val exact = trip.finds.filter { it.species == species.id && it.exact }
            if (group != null) {
                unrefined += trip.finds
                    .filter { Species.groupOf(it.species)?.id == group.id && !it.exact }
                    .sumOf { it.count }
            }
            // Sightings carry no count: each is one sighting.
            val seen = trip.sightings.filter { it.species == species.id }
            val count = exact.sumOf { it.count }
            if (count > 0) {
                trips++
                total += count
                // On equal counts the earlier trip in the list keeps the best slot, and the active
                // trip comes first.
                if (best == null || count > best.second) best = trip to count
            }
            sightings += seen.size
            // The latest date includes sightings, so a species only seen, never collected, still
            // gets a last date.
            val latest = (exact.map { it.t } + seen.map { it.t }).maxOrNull()
            if (latest != null && (last == null || latest > last)) last = latest
        }
        return SpeciesStats(total, trips, sightings, last, best, unrefined)
    }

    /**
     * Date and count of the most recent finished trip with a find or track
     * point inside [radiusM] of the point. null if never.
     */
    fun lastVisitNear(lat: Double, lon: Double, radiusM: Float = 2500f): Pair<Long, Int>? {
        val result = FloatArray(1)
        fun near(pLat: Double, pLon: Double): Boolean {
            Location.distanceBetween(lat, lon, pLat, pLon, result)
            return result[0] <= radiusM
        }
        val trip = _history.value.filter { trip ->
            trip.finds.any { f ->
                val fLat = f.lat
                val fLon = f.lon
                fLat != null && fLon != null && near(fLat, fLon)
            } || trip.points.any { near(it.lat, it.lon) }
        }.maxByOrNull { it.startedAt } ?: return null
        // The end time is used when present; a finished trip with null endedAt falls back to its
        // start.
        return (trip.endedAt ?: trip.startedAt) to trip.totalCount
    }

    /** Species ids with a record in any trip. */
    fun collectedSpeciesIds(): Set<String> =
        allTrips().flatMap { trip ->
            trip.finds.map { it.species }
        }.toSet()

    /** All finds / sightings of one species with coordinates. */
    fun locationsOf(species: Species): Pair<List<Find>, List<Sighting>> {
        val all = allTrips()
        val finds = all.flatMap { trip ->
            trip.finds.filter { it.species == species.id && it.lat != null }
        }
        val sightings = all.flatMap { trip ->
            trip.sightings.filter { it.species == species.id && it.lat != null }
        }
        return finds to sightings
    }

    private fun saveActive(trip: Trip) {
        unsavedPoints = 0
        val tripDir = dir ?: return
        val data = json.encodeToString(Trip.serializer(), trip)
        io.launch {
            // Drop stale snapshots: skip the write once this trip is no longer active.
            if (_active.value?.id == trip.id) writeAtomic(File(tripDir, "active.json"), data)
        }
    }

    // Write-then-rename so an interrupted write cannot truncate the existing file.
    internal fun writeAtomic(target: File, data: String) {
        val tmp = File(target.parentFile, target.name + ".tmp")
        tmp.writeText(data)
        // On platforms where rename does not replace an existing file, the target is removed
        // first; a crash in that gap leaves only the .tmp file, which init never reads because its
        // extension is "tmp".
        if (!tmp.renameTo(target)) { target.delete(); tmp.renameTo(target) }
    }

    /**
     * Unreadable or malformed files yield null and are skipped rather than aborting init.
     */
    private fun read(file: File): Trip? = runCatching {
        json.decodeFromString(Trip.serializer(), file.readText())
    }.getOrNull()
}
