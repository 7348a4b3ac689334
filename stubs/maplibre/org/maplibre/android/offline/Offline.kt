// Stand-in for MapLibre's offline regions (org.maplibre.android.offline): a region walks its tile
// pyramid, counted from its bounds and zoom range, after fetching its style, and reports progress
// to its observer on the main thread. Nothing is drawn or stored but the regions' list, kept in a
// file of the app's own, so that regions survive a restart. See stubs/maplibre.
package org.maplibre.android.offline

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Base64
import java.io.File
import java.net.URL
import kotlin.concurrent.thread
import kotlin.math.PI
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.tan
import org.json.JSONArray
import org.json.JSONObject
import org.maplibre.android.geometry.LatLngBounds

interface OfflineRegionDefinition {
    val bounds: LatLngBounds?
    val pixelRatio: Float
}

class OfflineTilePyramidRegionDefinition(
    val styleURL: String,
    override val bounds: LatLngBounds?,
    val minZoom: Double,
    val maxZoom: Double,
    override val pixelRatio: Float,
    val includeIdeographs: Boolean,
) : OfflineRegionDefinition {
    /** Tiles of the pyramid: every zoom level of the range over the bounds. */
    fun tileCount(): Long {
        val b = bounds ?: return 0
        return (minZoom.toInt()..maxZoom.toInt()).sumOf { z ->
            val n = 1 shl z
            fun tx(lon: Double) = floor((lon + 180) / 360 * n).toLong().coerceIn(0, n - 1L)
            fun ty(lat: Double) = floor((1 - ln(tan(lat * PI / 180) + 1 / kotlin.math.cos(lat * PI / 180)) / PI) / 2 * n).toLong().coerceIn(0, n - 1L)
            (tx(b.longitudeEast) - tx(b.longitudeWest) + 1) * (ty(b.latitudeSouth) - ty(b.latitudeNorth) + 1)
        }
    }
}

class OfflineRegionStatus(
    val downloadState: Int,
    val completedResourceCount: Long,
    val completedResourceSize: Long,
    val completedTileCount: Long,
    val requiredResourceCount: Long,
) {
    val isComplete: Boolean get() = completedResourceCount >= requiredResourceCount
}

class OfflineRegionError(val reason: String, val message: String)

class OfflineRegion internal constructor(
    val id: Long,
    val definition: OfflineRegionDefinition,
    val metadata: ByteArray,
    private val manager: OfflineManager,
    completed: Long,
    size: Long,
) {
    @Volatile private var completed = completed
    @Volatile private var size = size
    @Volatile private var state = STATE_INACTIVE
    @Volatile private var observer: OfflineRegionObserver? = null
    @Volatile private var worker: Thread? = null

    interface OfflineRegionObserver {
        fun onStatusChanged(status: OfflineRegionStatus)
        fun onError(error: OfflineRegionError)
        fun mapboxTileCountLimitExceeded(limit: Long)
    }

    interface OfflineRegionStatusCallback {
        fun onStatus(status: OfflineRegionStatus?)
        fun onError(error: String?)
    }

    interface OfflineRegionDeleteCallback {
        fun onDelete()
        fun onError(error: String)
    }

    /** Style, then every tile. */
    private val required: Long get() = 1 + ((definition as? OfflineTilePyramidRegionDefinition)?.tileCount() ?: 0)

    /**
     * Required resources are the style plus the tiles from tileCount, and completed tiles are
     * completed resources less the style, where MapLibre also counts sprites and glyphs.
     */
    private fun status() = OfflineRegionStatus(state, completed, size, (completed - 1).coerceAtLeast(0), required)

    fun setObserver(observer: OfflineRegionObserver?) { this.observer = observer }

    fun getStatus(callback: OfflineRegionStatusCallback) {
        val s = status()
        manager.main.post { callback.onStatus(s) }
    }

    fun setDownloadState(state: Int) {
        this.state = state
        if (state == STATE_ACTIVE && worker == null && completed < required) {
            worker = thread(name = "offline-$id", isDaemon = true) { walk() }
        }
    }

    private fun walk() {
        try {
            val def = definition as? OfflineTilePyramidRegionDefinition
            if (completed == 0L && def != null) {
                val style = runCatching { URL(def.styleURL).readBytes() }.getOrElse {
                    manager.main.post { observer?.onError(OfflineRegionError("CONNECTION", it.toString())) }
                    return
                }
                completed = 1
                size = style.size.toLong()
            }
            val limit = manager.tileCountLimit
            if (required - 1 > limit) {
                manager.main.post { observer?.mapboxTileCountLimitExceeded(limit) }
                return
            }
            // Only the style is fetched and no tile is requested; the counts advance by about a
            // fiftieth of the total every 5 ms, each tile adding a fixed 18,000 bytes, where
            // MapLibre downloads and stores each resource; for 1001 required, step is 20.
            val step = (required / 50).coerceAtLeast(1)
            while (state == STATE_ACTIVE && completed < required) {
                val n = minOf(step, required - completed)
                completed += n
                size += n * TILE_BYTES
                manager.save()
                val s = status()
                manager.main.post { observer?.onStatusChanged(s) }
                Thread.sleep(STEP_MS)
            }
        } finally {
            worker = null
        }
    }

    /**
     * Only the list entry and its record in the file go, and there is no tile cache to clear,
     * unlike MapLibre, which deletes the region's resources from its database.
     */
    fun delete(callback: OfflineRegionDeleteCallback) {
        state = STATE_INACTIVE
        manager.remove(this)
        manager.main.post { callback.onDelete() }
    }

    internal fun toJson() = JSONObject().apply {
        val d = definition as OfflineTilePyramidRegionDefinition
        put("id", id); put("style", d.styleURL); put("minZoom", d.minZoom); put("maxZoom", d.maxZoom)
        put("pixelRatio", d.pixelRatio.toDouble()); put("completed", completed); put("size", size)
        d.bounds?.let { put("bounds", JSONArray(listOf(it.latitudeNorth, it.longitudeEast, it.latitudeSouth, it.longitudeWest))) }
        put("metadata", Base64.encodeToString(metadata, Base64.NO_WRAP))
    }

    companion object {
        const val STATE_INACTIVE = 0
        const val STATE_ACTIVE = 1
        /** A mean vector tile. */
        private const val TILE_BYTES = 18_000L
        private const val STEP_MS = 5L
    }
}

class OfflineManager private constructor(context: Context) {
    internal val main = Handler(Looper.getMainLooper())
    private val file = File(context.filesDir, "maplibre-offline.json")
    private val regions = mutableListOf<OfflineRegion>()
    internal var tileCountLimit = 6000L
        private set

    init {
        runCatching {
            val all = JSONArray(file.readText())
            for (i in 0 until all.length()) {
                val o = all.getJSONObject(i)
                val b = o.optJSONArray("bounds")
                val def = OfflineTilePyramidRegionDefinition(
                    o.getString("style"), b?.let { LatLngBounds.from(it.getDouble(0), it.getDouble(1), it.getDouble(2), it.getDouble(3)) },
                    o.getDouble("minZoom"), o.getDouble("maxZoom"), o.getDouble("pixelRatio").toFloat(), false,
                )
                regions += OfflineRegion(o.getLong("id"), def, Base64.decode(o.getString("metadata"), Base64.NO_WRAP), this, o.getLong("completed"), o.getLong("size"))
            }
        }
    }

    interface ListOfflineRegionsCallback {
        fun onList(offlineRegions: Array<OfflineRegion>?)
        fun onError(error: String)
    }

    interface CreateOfflineRegionCallback {
        fun onCreate(offlineRegion: OfflineRegion)
        fun onError(error: String)
    }

    fun setOfflineMapboxTileCountLimit(limit: Long) { tileCountLimit = limit }

    fun listOfflineRegions(callback: ListOfflineRegionsCallback) {
        val list = synchronized(regions) { regions.toTypedArray() }
        main.post { callback.onList(list) }
    }

    fun createOfflineRegion(definition: OfflineRegionDefinition, metadata: ByteArray, callback: CreateOfflineRegionCallback) {
        val region = synchronized(regions) {
            OfflineRegion((regions.maxOfOrNull { it.id } ?: 0) + 1, definition, metadata, this, 0, 0).also { regions += it }
        }
        save()
        main.post { callback.onCreate(region) }
    }

    internal fun remove(region: OfflineRegion) {
        synchronized(regions) { regions -= region }
        save()
    }

    internal fun save() {
        val all = synchronized(regions) { JSONArray(regions.map { it.toJson() }) }
        file.writeText(all.toString())
    }

    companion object {
        @Volatile private var instance: OfflineManager? = null

        @JvmStatic
        fun getInstance(context: Context): OfflineManager =
            instance ?: synchronized(this) { instance ?: OfflineManager(context.applicationContext).also { instance = it } }
    }
}
