// Stand-in for MapLibre's MapView (org.maplibre.android.maps): a plain view that keeps the map's
// state, turns touches into camera moves and map clicks, and draws nothing. See stubs/maplibre.
package org.maplibre.android.maps

import android.content.Context
import android.graphics.PointF
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout

fun interface OnMapReadyCallback {
    fun onMapReady(map: MapLibreMap)
}

class MapView(context: Context) : FrameLayout(context) {
    private val main = Handler(Looper.getMainLooper())
    private val imageMissing = mutableListOf<OnStyleImageMissingListener>()
    private val map = MapLibreMap(this) { id -> imageMissing.toList().forEach { it.onStyleImageMissing(id) } }
    private var down: PointF? = null
    private var downAt = 0L
    private var moved = false

    fun interface OnStyleImageMissingListener {
        fun onStyleImageMissing(id: String)
    }

    fun getMapAsync(callback: OnMapReadyCallback) { main.post { callback.onMapReady(map) } }

    fun addOnStyleImageMissingListener(listener: OnStyleImageMissingListener) { imageMissing += listener }

    /**
     * Every lifecycle call but onDestroy is empty here, where MapLibre's view runs its renderer
     * through them.
     */
    fun onCreate(savedInstanceState: Bundle?) = Unit
    fun onStart() = Unit
    fun onResume() = Unit
    fun onPause() = Unit
    fun onStop() = Unit
    fun onLowMemory() = Unit
    fun onDestroy() = map.destroy()
    fun onSaveInstanceState(outState: Bundle) = Unit

    internal fun runOnMain(block: () -> Unit) { main.post(block) }

    /** Drag pans the camera; a tap or a long press becomes a map click at that point. */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val at = PointF(event.x, event.y)
        // Only drag, tap and long press are handled; pinch, rotate and double-tap zoom, which
        // MapLibre's gestures give by default, do nothing.
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { down = at; downAt = event.eventTime; moved = false }
            MotionEvent.ACTION_MOVE -> down?.let { from ->
                if (!moved && Math.hypot((at.x - from.x).toDouble(), (at.y - from.y).toDouble()) < ViewConfiguration.get(context).scaledTouchSlop) return true
                map.panBy(from.x - at.x, from.y - at.y, first = !moved)
                moved = true
                down = at
            }
            MotionEvent.ACTION_UP -> {
                if (!moved) {
                    val point = map.projection.fromScreenLocation(at)
                    if (event.eventTime - downAt >= ViewConfiguration.getLongPressTimeout()) map.longClick(point) else map.click(point)
                } else map.idle()
                down = null
            }
        }
        return true
    }
}
