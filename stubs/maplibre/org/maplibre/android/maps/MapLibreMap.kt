// Stand-in for MapLibre's MapLibreMap (org.maplibre.android.maps): the camera in Web Mercator, the
// style fetched from its URL, and the listeners; nothing is drawn. See stubs/maplibre.
package org.maplibre.android.maps

import android.graphics.PointF
import java.net.HttpURLConnection
import java.net.URL
import kotlin.concurrent.thread
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.tan
import org.json.JSONObject
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdate
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds

class MapLibreMap internal constructor(private val view: MapView, private val onImageMissing: (String) -> Unit) {
    private val moveStarted = mutableListOf<OnCameraMoveStartedListener>()
    private val idle = mutableListOf<OnCameraIdleListener>()
    private val clicks = mutableListOf<OnMapClickListener>()
    private val longClicks = mutableListOf<OnMapLongClickListener>()
    @Volatile private var destroyed = false

    /**
     * Setting this stores the position with zoom clamped to 0–22 and calls no listener, whereas
     * MapLibre's setter moves the camera through moveCamera, which notifies them.
     */
    var cameraPosition: CameraPosition = CameraPosition(LatLng(0.0, 0.0), 0.0, 0.0, 0.0)
        set(value) { field = value.copyClamped() }

    var style: Style? = null
        private set

    val projection = Projection()

    fun interface OnCameraMoveStartedListener {
        fun onCameraMoveStarted(reason: Int)

        companion object {
            const val REASON_API_GESTURE = 1
            const val REASON_DEVELOPER_ANIMATION = 2
            const val REASON_API_ANIMATION = 3
        }
    }

    fun interface OnCameraIdleListener { fun onCameraIdle() }
    fun interface OnMapClickListener { fun onMapClick(point: LatLng): Boolean }
    fun interface OnMapLongClickListener { fun onMapLongClick(point: LatLng): Boolean }

    fun addOnCameraMoveStartedListener(l: OnCameraMoveStartedListener) { moveStarted += l }
    fun removeOnCameraMoveStartedListener(l: OnCameraMoveStartedListener) { moveStarted -= l }
    fun addOnCameraIdleListener(l: OnCameraIdleListener) { idle += l }
    fun removeOnCameraIdleListener(l: OnCameraIdleListener) { idle -= l }
    fun addOnMapClickListener(l: OnMapClickListener) { clicks += l }
    fun removeOnMapClickListener(l: OnMapClickListener) { clicks -= l }
    fun addOnMapLongClickListener(l: OnMapLongClickListener) { longClicks += l }
    fun removeOnMapLongClickListener(l: OnMapLongClickListener) { longClicks -= l }

    /** Fetches the style JSON from its URL off the main thread; [callback] runs on the main thread. */
    fun setStyle(builder: Style.Builder, callback: Style.OnStyleLoaded? = null) {
        val uri = builder.uri ?: return
        thread(name = "style-load", isDaemon = true) {
            // A failed request or a body without a numeric version ends the thread silently: no
            // callback runs and no load-failure listener is told, unlike MapLibre, which reports a
            // failed style load.
            val json = runCatching {
                val conn = URL(uri).openConnection() as HttpURLConnection
                try {
                    conn.inputStream.bufferedReader().use { it.readText() }.also { JSONObject(it).getInt("version") }
                } finally { conn.disconnect() }
            }.getOrNull() ?: return@thread
            view.runOnMain {
                if (destroyed) return@runOnMain
                val loaded = Style(uri, json, onImageMissing)
                style = loaded
                callback?.onStyleLoaded(loaded)
            }
        }
    }

    /**
     * With no style loaded yet the callback is dropped, while MapLibre keeps it and calls it once
     * the style finishes loading.
     */
    fun getStyle(callback: Style.OnStyleLoaded) { style?.let { callback.onStyleLoaded(it) } }

    fun moveCamera(update: CameraUpdate) = change(update, OnCameraMoveStartedListener.REASON_API_ANIMATION)

    fun animateCamera(update: CameraUpdate) = animateCamera(update, 300)

    /** No frames are drawn, so an animation lands at once. */
    fun animateCamera(update: CameraUpdate, durationMs: Int) =
        change(update, OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION)

    /** The camera that shows [bounds] whole inside the view less [padding] (left, top, right, bottom). */
    fun getCameraForLatLngBounds(bounds: LatLngBounds, padding: IntArray): CameraPosition? {
        val w = (view.width.takeIf { it > 0 } ?: FALLBACK_PX) - padding[0] - padding[2]
        val h = (view.height.takeIf { it > 0 } ?: FALLBACK_PX) - padding[1] - padding[3]
        if (w <= 0 || h <= 0) return null
        val dx = x(bounds.longitudeEast) - x(bounds.longitudeWest)
        val dy = y(bounds.latitudeSouth) - y(bounds.latitudeNorth)
        val zoom = if (dx <= 0 && dy <= 0) MAX_ZOOM else log2(min(w / (dx * TILE), h / (dy * TILE)))
        val center = LatLng(lat((y(bounds.latitudeNorth) + y(bounds.latitudeSouth)) / 2), lon((x(bounds.longitudeWest) + x(bounds.longitudeEast)) / 2))
        return CameraPosition(center, zoom.coerceIn(0.0, MAX_ZOOM), 0.0, 0.0)
    }

    internal fun panBy(dxPx: Float, dyPx: Float, first: Boolean) {
        if (first) moveStarted.toList().forEach { it.onCameraMoveStarted(OnCameraMoveStartedListener.REASON_API_GESTURE) }
        val target = cameraPosition.target ?: return
        val scale = TILE * 2.0.pow(cameraPosition.zoom)
        cameraPosition = CameraPosition.Builder(cameraPosition)
            .target(LatLng(lat(y(target.latitude) + dyPx / scale), lon(x(target.longitude) + dxPx / scale))).build()
    }

    internal fun idle() = idle.toList().forEach { it.onCameraIdle() }
    internal fun click(point: LatLng) { clicks.toList().any { it.onMapClick(point) } }
    internal fun longClick(point: LatLng) { longClicks.toList().any { it.onMapLongClick(point) } }
    internal fun destroy() { destroyed = true }

    private fun change(update: CameraUpdate, reason: Int) {
        moveStarted.toList().forEach { it.onCameraMoveStarted(reason) }
        cameraPosition = update.getCameraPosition(cameraPosition)
        idle()
    }

    private fun CameraPosition.copyClamped() = CameraPosition(target, zoom.coerceIn(0.0, MAX_ZOOM), tilt, bearing)

    /** Screen pixels to map coordinates and back, around the camera's target at the view's centre. */
    inner class Projection {
        // Bearing and tilt are ignored, so screen points map as if north were up and the camera
        // flat, where MapLibre's projection takes both into account.
        fun fromScreenLocation(point: PointF): LatLng {
            val c = cameraPosition.target ?: LatLng()
            val scale = TILE * 2.0.pow(cameraPosition.zoom)
            return LatLng(lat(y(c.latitude) + (point.y - view.height / 2f) / scale), lon(x(c.longitude) + (point.x - view.width / 2f) / scale))
        }

        fun toScreenLocation(latLng: LatLng): PointF {
            val c = cameraPosition.target ?: LatLng()
            val scale = TILE * 2.0.pow(cameraPosition.zoom)
            return PointF(
                (view.width / 2f + (x(latLng.longitude) - x(c.longitude)) * scale).toFloat(),
                (view.height / 2f + (y(latLng.latitude) - y(c.latitude)) * scale).toFloat(),
            )
        }
    }

    private companion object {
        const val TILE = 512.0
        const val FALLBACK_PX = 512
        const val MAX_ZOOM = 22.0

        // Web Mercator on the unit square.
        fun x(lon: Double) = (lon + 180) / 360
        fun y(lat: Double) = (1 - ln(tan(lat * PI / 180) + 1 / kotlin.math.cos(lat * PI / 180)) / PI) / 2
        fun lon(x: Double) = x * 360 - 180
        fun lat(y: Double) = atan(kotlin.math.sinh(PI * (1 - 2 * y))) * 180 / PI
    }
}
