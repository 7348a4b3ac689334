/*
 * Wraps a MapLibre map and its style behind camera moves, GeoJSON source updates and image
 * registration. The camera helpers turn coordinates or point lists into camera updates. fit
 * handles empty and single-point lists itself and passes larger lists to fitBounds, which converts
 * dp padding to pixels with the stored density. setFeatures and addImage both create or update
 * entries in the same style object.
 */
package pl.renlania.ui.map

import android.graphics.Bitmap
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.LatLngBounds
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.Style
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection

/**
 * Opakowanie MapLibreMap i stylu: kamera, źródła GeoJSON i obrazy.
 */
class GMap(
    val map: MapLibreMap,
    val style: Style,
    private val density: Float,
    val isRestyle: Boolean = false,
) {
    /**
     * Only onMissingImage can set this; it starts as null.
     */
    var imageFactory: ((String) -> Bitmap)? = null
        private set

    fun onMissingImage(factory: (String) -> Bitmap) { imageFactory = factory }

    // ── Kamera ────────────────────────────────────────────────────────
    val center: LatLng get() = map.cameraPosition.target ?: LatLng(52.0, 19.4)
    val zoom: Double get() = map.cameraPosition.zoom

    fun moveTo(lat: Double, lon: Double, zoom: Double) {
        map.moveCamera(CameraUpdateFactory.newCameraPosition(
            CameraPosition.Builder().target(LatLng(lat, lon)).zoom(zoom).build()
        ))
    }

    fun animateTo(lat: Double, lon: Double, zoom: Double? = null, ms: Int = 700) {
        // With no zoom given, only the target changes and the current zoom stays.
        val u = if (zoom != null) CameraUpdateFactory.newLatLngZoom(LatLng(lat, lon), zoom)
        else CameraUpdateFactory.newLatLng(LatLng(lat, lon))
        map.animateCamera(u, ms)
    }

    fun fit(
        points: List<LatLng>,
        paddingDp: Int = 48,
        maxZoom: Double = 16.0,
        singleZoom: Double = 13.0,
        animate: Boolean = true,
    ) {
        if (points.isEmpty()) return
        // A single point has no area to fit, so the camera centers on it at singleZoom instead.
        if (points.size == 1) {
            if (animate) animateTo(points[0].latitude, points[0].longitude, singleZoom)
            else moveTo(points[0].latitude, points[0].longitude, singleZoom)
            return
        }
        // Two or more points are reduced to their bounding box before fitting.
        fitBounds(LatLngBounds.Builder().includes(points).build(), paddingDp, maxZoom, animate)
    }

    fun fitBounds(
        bounds: LatLngBounds,
        paddingDp: Int = 48,
        maxZoom: Double = 16.0,
        animate: Boolean = true,
    ) {
        // Padding in dp times density gives pixels: for example, 48 dp at density 2.0 is 96 px on
        // every side.
        val p = (paddingDp * density).toInt()
        // If MapLibre returns no camera for the bounds, the camera does not move.
        val cp = map.getCameraForLatLngBounds(bounds, intArrayOf(p, p, p, p)) ?: return
        // Zoom is capped at maxZoom, so a computed 18.3 becomes 16.0. Bearing and tilt are reset
        // to zero, so the fitted view is north-up and flat.
        val u = CameraUpdateFactory.newCameraPosition(
            CameraPosition.Builder(cp)
                .zoom(minOf(cp.zoom, maxZoom))
                .bearing(0.0).tilt(0.0)
                .build()
        )
        if (animate) map.animateCamera(u, 700)
        else map.moveCamera(u)
    }

    fun zoomBy(delta: Double) {
        map.animateCamera(CameraUpdateFactory.zoomBy(delta), 250)
    }

    // ── Źródła danych ─────────────────────────────────────────────────
    fun setFeatures(sourceId: String, features: List<Feature>) {
        val fc = FeatureCollection.fromFeatures(features)
        // An existing source with this id has its data replaced. A new source is added only when
        // the id is absent.
        val src = style.getSourceAs<GeoJsonSource>(sourceId)
        if (src != null) src.setGeoJson(fc) else style.addSource(GeoJsonSource(sourceId, fc))
    }

    // ── Obrazy ────────────────────────────────────────────────────────
    fun addImage(name: String, bitmap: Bitmap) {
        // An image already registered under this name is kept, and the new bitmap is ignored.
        if (style.getImage(name) == null) style.addImage(name, bitmap)
    }

    /**
     * Converts dp to pixels with the same density used for padding.
     */
    fun dp(v: Float) = v * density
}
