/*
 * Keeps downloaded MapLibre map areas and their progress in memory. Each area has one light region
 * for zoom 5 to 14 and a dark region for zoom 5 only, both tied to the same id through JSON
 * metadata. load rebuilds the in-memory maps from stored regions once per process and resumes
 * unfinished areas that are not paused. download, pause, cancel and delete then drive each region.
 * Region observers pass status to update, which publishes a new map through states. Paused ids are
 * saved to SharedPreferences, and per-id speed samples produce the rate and ETA.
 */
package pl.renlania.data.maps

import android.content.Context
import android.net.ConnectivityManager
import android.os.SystemClock
import android.util.Log
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.offline.OfflineManager
import org.maplibre.android.offline.OfflineRegion
import org.maplibre.android.offline.OfflineRegionError
import org.maplibre.android.offline.OfflineRegionStatus
import org.maplibre.android.offline.OfflineTilePyramidRegionDefinition
import pl.renlania.data.api.MapRegionDto
import pl.renlania.ui.map.MapStyle
import java.util.Locale

/**
 * Obszary mapy pobierane do pamięci przez wbudowany [OfflineManager].
 *
 * Każda paczka ma wersję w stylu jasnym i ciemną kopię o tym samym identyfikatorze.
 */
object OfflineMaps {

    // Zakres przybliżeń pobieranych paczek.
    private const val MIN_ZOOM = 5.0
    private const val MAX_ZOOM = 14.0

    // Warianty paczki zapisywane w jej metadanych.
    private const val DARK = "dark"
    private const val LIGHT = "light"

    /**
     * Maps id to state. Every change replaces the whole map, through update or -=, so collectors
     * of states always get a new value.
     */
    private val _states = MutableStateFlow<Map<String, State>>(emptyMap())
    val states: StateFlow<Map<String, State>> = _states

    /** Nazwy pobranych okolic według identyfikatora. */
    val names = mutableMapOf<String, String>()

    /**
     * Holds the light regions by id. An id missing here means creation is still pending or failed,
     * and cancel relies on that.
     */
    private val regions = mutableMapOf<String, OfflineRegion>()

    /** Ciemna wersja każdej pobranej paczki, z tym samym identyfikatorem co jasna. */
    private val darkCompanions = mutableMapOf<String, OfflineRegion>()

    /** Paczki zatrzymane przez użytkownika, trzymane też w SharedPreferences. */
    private val paused = mutableSetOf<String>()

    private const val PREFS = "renlania"

    private const val KEY_PAUSED = "offline_paused"

    /**
     * Set by load or download. Until then savePaused writes nothing.
     */
    private var appContext: Context? = null

    /** Czy [load] już się wykonał w tym procesie. */
    private var loaded = false

    /**
     * Calls MapStyle.init first, and on every call raises the manager's tile count limit to
     * Long.MAX_VALUE.
     */
    private fun manager(context: Context): OfflineManager {
        MapStyle.init(context)
        return OfflineManager.getInstance(context.applicationContext)
            .apply { setOfflineMapboxTileCountLimit(Long.MAX_VALUE) }
    }

    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /**
     * Writes a copy of the paused set asynchronously through apply.
     */
    private fun savePaused() {
        appContext?.let { prefs(it).edit().putStringSet(KEY_PAUSED, paused.toSet()).apply() }
    }

    /** Wczytuje zapisane paczki i wznawia te, które nie są ukończone ani wstrzymane. */
    fun load(context: Context) {
        // loaded is set before the asynchronous listing starts, so a second call made while
        // listing is in progress also returns at once.
        if (loaded) return
        loaded = true
        appContext = context.applicationContext
        // Stored paused ids are merged in. A missing set counts as empty.
        paused += prefs(context).getStringSet(KEY_PAUSED, emptySet()) ?: emptySet()
        manager(context).listOfflineRegions(object : OfflineManager.ListOfflineRegionsCallback {
            override fun onList(offlineRegions: Array<OfflineRegion>?) {
                // Regions whose metadata does not decode as Meta are dropped here and left
                // untouched.
                val parsed = (offlineRegions ?: emptyArray()).mapNotNull { region ->
                    runCatching {
                        json.decodeFromString(Meta.serializer(), region.metadata.toString(Charsets.UTF_8))
                    }.getOrNull()?.let { it to region }
                }

                // Dark regions are handled first so that the light pass sees every existing
                // companion and does not create a duplicate. Each one is set active, which resumes
                // an unfinished dark download.
                parsed.filter { it.first.variant == DARK }.forEach { (meta, region) ->
                    darkCompanions[meta.id] = region
                    region.setDownloadState(OfflineRegion.STATE_ACTIVE)
                }

                parsed.filter { it.first.variant == LIGHT }.forEach { (meta, region) ->
                    regions[meta.id] = region
                    names[meta.id] = meta.name

                    // Paczkom bez ciemnej wersji dociągamy ją po cichu.
                    if (meta.id !in darkCompanions) ensureDarkCompanion(context, meta)

                    // The observer is attached before the status query, so changes after the
                    // snapshot still reach states.
                    observe(meta.id, region)

                    region.getStatus(object : OfflineRegion.OfflineRegionStatusCallback {
                        override fun onStatus(status: OfflineRegionStatus?) {
                            val s = status ?: return
                            // The order matters: a finished region shows Done even if its id is
                            // still in paused, and only unfinished, unpaused regions are resumed.
                            when {
                                s.isComplete -> update(meta.id, State.Done(s.completedResourceSize))
                                meta.id in paused -> update(
                                    meta.id,
                                    State.Paused(s.completedResourceSize, percent(s)),
                                )
                                else -> {
                                    update(meta.id, State.Downloading(s.completedResourceSize, percent(s)))
                                    region.setDownloadState(OfflineRegion.STATE_ACTIVE)
                                    // Started once for each region being resumed.
                                    OfflineMapsService.start(context)
                                }
                            }
                        }

                        // If the status query fails, no state is set, and the region gets one only
                        // when its observer reports.
                        override fun onError(error: String?) = Unit
                    })
                }
            }

            override fun onError(error: String) {
                Log.w(TAG, "Lista paczek: $error")
            }
        })
    }

    /** Startuje (lub wznawia) pobieranie. */
    fun download(context: Context, region: MapRegionDto) {
        appContext = context.applicationContext
        names[region.id] = region.name
        // A new request clears a pending cancel, drops the paused mark and resets the speed
        // estimate.
        cancelledBeforeCreate.remove(region.id)
        if (paused.remove(region.id)) savePaused()
        speeds.remove(region.id)

        // A known region is only resumed. A Paused state becomes Downloading with the same bytes
        // and percent, and any other state is left for the observer to replace.
        regions[region.id]?.let { existing ->
            (_states.value[region.id] as? State.Paused)?.let {
                update(region.id, State.Downloading(it.completedBytes, it.percent))
            }
            existing.setDownloadState(OfflineRegion.STATE_ACTIVE)
            OfflineMapsService.start(context)
            return
        }

        // LatLngBounds.from takes its arguments in the order north, east, south, west.
        val definition = OfflineTilePyramidRegionDefinition(
            MapStyle.url(dark = false),
            LatLngBounds.from(region.north, region.east, region.south, region.west),
            MIN_ZOOM,
            MAX_ZOOM,
            context.resources.displayMetrics.density,
            false, // bez znaków ideograficznych
        )
        val metadata = json
            .encodeToString(Meta.serializer(), Meta(region.id, region.name, region.bytes))
            .toByteArray(Charsets.UTF_8)

        // The state appears before the region exists. A cancel in this window therefore finds no
        // region and takes the deferred path.
        update(region.id, State.Downloading(0, 0))
        OfflineMapsService.start(context)
        manager(context).createOfflineRegion(
            definition,
            metadata,
            object : OfflineManager.CreateOfflineRegionCallback {
                override fun onCreate(offlineRegion: OfflineRegion) {
                    regions[region.id] = offlineRegion
                    // Anulowanie mogło przyjść przed utworzeniem regionu — wtedy sprzątamy
                    // zamiast podłączać go do paska postępu.
                    if (cancelledBeforeCreate.remove(region.id)) {
                        // delete finds the region just stored and removes it along with any dark
                        // companion.
                        delete(region.id)
                        return
                    }
                    observe(region.id, offlineRegion)
                    offlineRegion.setDownloadState(OfflineRegion.STATE_ACTIVE)
                    // Runs after regions is filled, because ensureDarkCompanion reads the light
                    // region's bounds from there.
                    ensureDarkCompanion(context, Meta(region.id, region.name, region.bytes))
                }

                // regions stays without this id, so a later download tries to create the region
                // again.
                override fun onError(error: String) = update(region.id, State.Failed(error))
            },
        )
    }

    /** Obszary anulowane, zanim region zdążył powstać. */
    private val cancelledBeforeCreate = mutableSetOf<String>()

    /** Zatrzymuje pobieranie, ale zostawia kafelki, które już spłynęły. */
    fun pause(id: String) {
        // Does nothing for an id with no region, for example while creation is pending.
        val region = regions[id] ?: return
        paused += id
        savePaused()
        speeds.remove(id)
        // Only a Downloading state turns into Paused. The observer keeps reporting Paused while
        // the id is in paused.
        region.setDownloadState(OfflineRegion.STATE_INACTIVE)
        (_states.value[id] as? State.Downloading)?.let {
            update(id, State.Paused(it.completedBytes, it.percent))
        }
    }

    fun pauseAll() {
        // filterValues builds a new map, so the updates made inside pause do not change the keys
        // being iterated.
        _states.value.filterValues { it is State.Downloading }.keys.forEach { pause(it) }
    }

    /** Usuwa niepełny region razem ze zdobytymi kafelkami. */
    fun cancel(id: String) {
        // Region jeszcze nie powstał — usuniemy go zaraz po utworzeniu.
        if (regions[id] == null) {
            // The onCreate callback in download checks this set and deletes the new region.
            cancelledBeforeCreate += id
            _states.value -= id
            return
        }
        delete(id)
        // The state disappears at once, without waiting for delete's callback.
        _states.value -= id
    }

    fun cancelAll() {
        // Done and Failed entries are kept, and only unfinished areas are cancelled.
        _states.value
            .filterValues { it is State.Downloading || it is State.Paused }
            .keys
            .forEach { cancel(it) }
    }

    /** Pobiera ciemną wersję paczki w granicach jasnej. Nie tworzy drugiej kopii, gdy ta
     * już istnieje. */
    private fun ensureDarkCompanion(context: Context, light: Meta) {
        // Returns without logging if a companion exists, the light region is unknown, its
        // definition is not a tile pyramid, or it has no bounds.
        if (light.id in darkCompanions) return
        val lightDef = regions[light.id]?.definition as? OfflineTilePyramidRegionDefinition
            ?: return
        val bounds = lightDef.bounds ?: return
        // Ciemna kopia obejmuje tylko najniższy poziom przybliżenia.
        val darkDef = OfflineTilePyramidRegionDefinition(
            MapStyle.url(dark = true),
            bounds,
            MIN_ZOOM,
            MIN_ZOOM,
            lightDef.pixelRatio,
            false,
        )
        // copy keeps the light id, name and size and changes only the variant.
        val metadata = json
            .encodeToString(Meta.serializer(), light.copy(variant = DARK))
            .toByteArray(Charsets.UTF_8)
        manager(context).createOfflineRegion(
            darkDef,
            metadata,
            object : OfflineManager.CreateOfflineRegionCallback {
                override fun onCreate(offlineRegion: OfflineRegion) {
                    darkCompanions[light.id] = offlineRegion
                    // No observer is attached, so the dark download never appears in states.
                    offlineRegion.setDownloadState(OfflineRegion.STATE_ACTIVE)
                }

                override fun onError(error: String) {
                    Log.w(TAG, "Ciemny styl ${light.id}: $error")
                }
            },
        )
    }

    /**
     * The dark companion goes first. onDone runs only after the light region is deleted, and never
     * when there is no light region or the deletion fails.
     */
    fun delete(id: String, onDone: () -> Unit = {}) {
        if (paused.remove(id)) savePaused()
        speeds.remove(id)
        // Ciemna kopia odchodzi po cichu — od strony użytkownika to jedna paczka.
        darkCompanions.remove(id)?.let {
            it.setDownloadState(OfflineRegion.STATE_INACTIVE)
            it.delete(object : OfflineRegion.OfflineRegionDeleteCallback {
                override fun onDelete() = Unit
                override fun onError(error: String) = Unit
            })
        }
        val region = regions[id] ?: return
        region.setDownloadState(OfflineRegion.STATE_INACTIVE)
        // The observer is detached first so that late status reports cannot re-add the id to
        // states.
        region.setObserver(null)
        region.delete(object : OfflineRegion.OfflineRegionDeleteCallback {
            override fun onDelete() {
                // The id leaves regions only once deletion succeeds, so until then cancel still
                // treats the region as existing.
                regions.remove(id)
                _states.value -= id
                onDone()
            }

            override fun onError(error: String) {
                Log.w(TAG, "Usuwanie $id: $error")
            }
        })
    }

    /** Czy aktywne połączenie jest taryfowe (np. komórkowe). */
    fun isMetered(context: Context): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .isActiveNetworkMetered

    private fun observe(id: String, region: OfflineRegion) {
        region.setObserver(object : OfflineRegion.OfflineRegionObserver {
            override fun onStatusChanged(status: OfflineRegionStatus) {
                when {
                    status.isComplete -> {
                        // A finished region is set inactive and its speed sample is dropped.
                        region.setDownloadState(OfflineRegion.STATE_INACTIVE)
                        speeds.remove(id)
                        update(id, State.Done(status.completedResourceSize))
                    }
                    id in paused -> update(
                        id,
                        State.Paused(status.completedResourceSize, percent(status)),
                    )
                    else -> update(id, downloading(id, status))
                }
            }

            override fun onError(error: OfflineRegionError) {
                Log.w(TAG, "Pobieranie $id: ${error.reason} ${error.message}")
            }

            // Reachable only if the limit set in manager is reached.
            override fun mapboxTileCountLimitExceeded(limit: Long) =
                update(id, State.Failed("Przekroczono limit kafelków ($limit)"))
        })
    }

    /** Ostatnia próbka i wygładzone tempo pobierania jednej paczki. */
    private class Speed(var at: Long, var bytes: Long, var count: Long) {
        /**
         * bytesPerSec and countPerSec are smoothed rates. samples counts completed measurement
         * windows.
         */
        var bytesPerSec = 0.0
        var countPerSec = 0.0
        var samples = 0
    }

    /**
     * An entry is cleared on download, pause, delete and completion, so the estimate starts over
     * after each of them.
     */
    private val speeds = mutableMapOf<String, Speed>()

    /** Szacuje tempo i pozostały czas. Wygładzone średnią wykładniczą i podawane dopiero
     * po kilku próbkach. */
    private fun downloading(id: String, s: OfflineRegionStatus): State.Downloading {
        // elapsedRealtime is monotonic, so wall-clock changes cannot make the interval negative.
        val now = SystemClock.elapsedRealtime()
        // The first status only records a baseline. With zero elapsed seconds, no rate is
        // computed.
        val last = speeds.getOrPut(id) {
            Speed(now, s.completedResourceSize, s.completedResourceCount)
        }
        val seconds = (now - last.at) / 1000.0
        // Statuses arriving faster than once a second are measured against the same baseline until
        // one second has passed.
        if (seconds >= 1) {
            val bytesNow = ((s.completedResourceSize - last.bytes).coerceAtLeast(0L) / seconds)
            val countNow = ((s.completedResourceCount - last.count).coerceAtLeast(0L) / seconds)
            // The first window replaces the zero start value. Later windows blend in: 400 KB/s
            // before and 800 KB/s now gives 400·0.75 + 800·0.25 = 500 KB/s.
            val alpha = if (last.samples == 0) 1.0 else 0.25
            last.bytesPerSec = last.bytesPerSec * (1 - alpha) + bytesNow * alpha
            last.countPerSec = last.countPerSec * (1 - alpha) + countNow * alpha
            last.samples++
            last.at = now
            last.bytes = s.completedResourceSize
            last.count = s.completedResourceCount
        }
        // Rate and ETA are reported only after three windows of at least one second each.
        val reliable = last.samples >= 3
        // The ETA divides these remaining resources by the smoothed count rate: 600 left at 20 per
        // second gives 30 s. The rate must be above 0.1, which avoids dividing by zero.
        val left = (s.requiredResourceCount - s.completedResourceCount).coerceAtLeast(0L)
        return State.Downloading(
            completedBytes = s.completedResourceSize,
            percent = percent(s),
            bytesPerSecond = (last.bytesPerSec.toLong()).takeIf { reliable },
            etaSeconds = ((left / last.countPerSec).toLong()).takeIf {
                reliable && last.countPerSec > 0.1
            },
        )
    }

    /**
     * The value is capped at 99, so only Done means finished. For example, 999 of 1000 gives 99,
     * 250 of 1000 gives 25, and a required count of zero gives 0.
     */
    private fun percent(s: OfflineRegionStatus): Int =
        if (s.requiredResourceCount <= 0) 0
        else ((s.completedResourceCount * 100) / s.requiredResourceCount).toInt().coerceIn(0, 99)

    /**
     * Adds or replaces the entry for one id and leaves the other entries as they are.
     */
    private fun update(id: String, state: State) {
        _states.value = _states.value + (id to state)
    }

    /**
     * Uses decimal units. 1_500_000_000 gives "1,5 GB" with the Polish comma, 2_500_000 is cut
     * down to "2 MB", and under 1000 bytes gives "0 KB".
     */
    fun formatBytes(bytes: Long): String = when {
        bytes >= 1_000_000_000 -> "%.1f GB".format(Locale.forLanguageTag("pl"), bytes / 1e9)
        bytes >= 1_000_000 -> "${bytes / 1_000_000} MB"
        else -> "${bytes / 1_000} KB"
    }

    /**
     * 1_240_000 gives "1,2 MB/s", and 999_999 gives "999 KB/s".
     */
    fun formatSpeed(bytesPerSecond: Long): String =
        if (bytesPerSecond >= 1_000_000) "%.1f MB/s".format(Locale.forLanguageTag("pl"), bytesPerSecond / 1e6)
        else "${bytesPerSecond / 1_000} KB/s"

    /**
     * Minutes are rounded to the nearest whole: 89 s gives 1 min and 90 s gives 2 min. Hours are
     * cut down: 3_725 s gives "ok. 1 h 2 min".
     */
    fun formatEta(seconds: Long): String = when {
        seconds < 60 -> "mniej niż minuta"
        seconds < 3_600 -> "ok. ${(seconds + 30) / 60} min"
        else -> "ok. ${seconds / 3_600} h ${(seconds % 3_600) / 60} min"
    }

    sealed interface State {
        /**
         * bytesPerSecond and etaSeconds stay null until downloading has enough samples.
         */
        data class Downloading(
            val completedBytes: Long,
            val percent: Int,
            val bytesPerSecond: Long? = null,
            val etaSeconds: Long? = null,
        ) : State

        data class Paused(val completedBytes: Long, val percent: Int) : State
        data class Done(val bytes: Long) : State
        data class Failed(val message: String) : State
    }

    /**
     * A record without a variant decodes as light.
     */
    @Serializable
    private data class Meta(
        val id: String,
        val name: String,
        val bytes: Long,
        val variant: String = LIGHT,
    )

    private const val TAG = "OfflineMaps"
    /**
     * Unknown keys in stored metadata are ignored, so extra fields do not make load skip a region.
     */
    private val json = Json { ignoreUnknownKeys = true }
}
