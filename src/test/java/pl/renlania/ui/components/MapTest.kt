/*
 * Map component tests that run MapLibre in Robolectric against the stubbed backend. TripMap hands
 * its GMap out through a state holder; the test reads the GeoJSON sources trip-pins, trip-track
 * and trip-start from its style and the camera position from its map. LocationPickerScreen's map
 * is reached through the MapView found among the activity's views, and after a swipe the picked
 * point must equal the camera target.
 */
package pl.renlania.ui.components

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.style.sources.GeoJsonSource
import org.robolectric.RobolectricTestRunner
import pl.renlania.TestBackend
import pl.renlania.data.trip.Find
import pl.renlania.data.trip.TrackPoint
import pl.renlania.awaitMain
import pl.renlania.hosted
import pl.renlania.mapView
import pl.renlania.ui.map.GMap

@RunWith(RobolectricTestRunner::class)
class MapTest {
    private val compose = createAndroidComposeRule<ComponentActivity>()
    @get:Rule val rules = hosted(compose)

    @Test
    fun tripMapPutsTrackAndFindsInItsSourcesAndFitsTheCameraToThem() {
        TestBackend.stub
        // Three track points heading north-east inside 52.30 to 52.32 and 20.80 to 20.83, one
        // minute apart.
        val points = listOf(TrackPoint(52.300, 20.800, 0, 5f), TrackPoint(52.310, 20.815, 60_000, 5f), TrackPoint(52.320, 20.830, 120_000, 5f))
        // Both finds lie inside the track's box, so trip-pins should hold two features.
        val finds = listOf(Find(1, "borowik", 2, 30_000, 52.305, 20.805), Find(2, "kurka", 1, 90_000, 52.318, 20.828))
        val state = mutableStateOf<GMap?>(null)
        compose.setContent { TripMap(points, finds, null, Modifier.size(300.dp), fitToTrack = true, showStart = true, state = state) }
        // querySourceFeatures(null) counts every feature; the lambda gives null until the map and
        // style exist.
        val pins = { state.value?.style?.getSourceAs<GeoJsonSource>("trip-pins")?.querySourceFeatures(null)?.size }
        // Waits for both pins and a zoom above 5, which shows the camera has been fitted to the
        // track.
        compose.awaitMain { pins() == 2 && state.value!!.map.cameraPosition.zoom > 5.0 }
        val style = state.value!!.style
        assertTrue(style.getSourceAs<GeoJsonSource>("trip-track")!!.querySourceFeatures(null).isNotEmpty())
        assertEquals(1, style.getSourceAs<GeoJsonSource>("trip-start")!!.querySourceFeatures(null).size)
        val target = state.value!!.map.cameraPosition.target!!
        // The fitted camera centre must fall inside the track's bounding box.
        assertTrue(target.latitude in 52.30..52.32 && target.longitude in 20.80..20.83)
    }

    @Test
    fun locationPickerReturnsThePointUnderThePinAfterTheMapIsDragged() {
        TestBackend.stub
        var picked: Pair<Double, Double>? = null
        compose.setContent { LocationPickerScreen(52.0 to 19.0, onPick = { lat, lon -> picked = lat to lon }, onDismiss = {}) }
        var map: MapLibreMap? = null
        // getMapAsync is called on the UI thread; its callback stores the MapLibreMap for the
        // checks below.
        compose.runOnUiThread { mapView(compose.activity.window.decorView)!!.getMapAsync { map = it } }
        // The swipe is only made once the style has loaded.
        compose.awaitMain { map?.style != null }
        // Drags 200 px right and 120 px down from the centre, so the camera leaves 52.0, 19.0.
        compose.onRoot().performTouchInput { swipe(center, center + Offset(200f, 120f)) }
        compose.onNodeWithText("Ustaw tutaj").performClick()
        val moved = map!!.cameraPosition.target!!
        // The point passed to onPick must equal the camera target after the drag.
        assertEquals(moved.latitude to moved.longitude, picked)
        assertNotEquals(52.0 to 19.0, picked)
    }
}
