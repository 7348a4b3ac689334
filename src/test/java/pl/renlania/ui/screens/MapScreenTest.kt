/*
 * Robolectric tests that drive the map screen through a Compose rule and the MapLibre map inside
 * it. showMap builds a MapViewModel, shows MapScreen and takes the MapLibreMap from the view found
 * under the decor view. It then waits until the "map-spots" source exists and the spots are
 * Loaded. The helpers spots, pinColors and tap rely on the lateinit vm and map, so every map test
 * calls showMap first. Pin colours are read back from that GeoJSON source, and taps go to the
 * screen point each spot's coordinates project to.
 */
package pl.renlania.ui.screens

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.activity.ComponentActivity
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.camera.CameraUpdateFactory
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.style.sources.GeoJsonSource
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import pl.renlania.TestBackend
import pl.renlania.awaitMain
import pl.renlania.data.Onboarding
import pl.renlania.data.alerts.HarvestAlerts
import pl.renlania.data.api.RegionDto
import pl.renlania.data.api.SpotDto
import pl.renlania.data.api.averageOn
import kotlin.math.roundToInt
import pl.renlania.data.spots.MySpotsStore
import pl.renlania.hosted
import pl.renlania.mapView
import pl.renlania.restart
import pl.renlania.touch
import pl.renlania.ui.components.shortDayLabel
import pl.renlania.ui.nav.RootNav
import pl.renlania.ui.theme.ScoreLevel

@RunWith(RobolectricTestRunner::class)
class MapScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val compose = createAndroidComposeRule<ComponentActivity>()
    /**
     * The compose rule is passed through hosted and not registered on its own, so this one rule is
     * what JUnit applies.
     */
    @get:Rule val rules = hosted(compose)
    /**
     * Set only by showMap; reading either field before that throws.
     */
    private lateinit var vm: MapViewModel
    private lateinit var map: MapLibreMap

    /**
     * The value of TestBackend.stub is thrown away, so the line matters only for what evaluating
     * it does. MySpotsStore is re-initialised through restart before each test.
     */
    @Before
    fun stores() {
        TestBackend.stub
        restart(MySpotsStore, "file") { MySpotsStore.init(app) }
    }

    /**
     * getMapAsync fills map in a callback on the UI thread, so the wait checks ::map.isInitialized
     * before touching map and does not throw while it is still unset.
     */
    private fun showMap() {
        vm = MapViewModel(app)
        compose.setContent { MapScreen(vm) }
        compose.runOnUiThread { mapView(compose.activity.window.decorView)!!.getMapAsync { map = it } }
        compose.awaitMain { ::map.isInitialized && map.style?.getSource("map-spots") != null && vm.spots.value is SpotsState.Loaded }
    }

    /**
     * Throws a ClassCastException if the spots are not Loaded. Otherwise it flattens the spots of
     * all regions into one list.
     */
    private val spots get() = (vm.spots.value as SpotsState.Loaded).data.regions.flatMap { it.spots }
    /**
     * Reads every feature of the "map-spots" source (null filter) into a spot id to colour Int
     * map. It needs the style loaded, and with duplicate ids the last feature wins.
     */
    private fun pinColors() = map.style!!.getSourceAs<GeoJsonSource>("map-spots")!!.querySourceFeatures(null)
        .associate { it.getStringProperty("id") to it.getNumberProperty("color").toInt() }
    /**
     * Projects the spot's coordinates to a pixel on the MapView and presses there for holdMs. The
     * 50 ms default is a plain tap, and longPressSavesAnOwnSpot passes 1 000 ms for a long press.
     */
    private fun tap(spot: SpotDto, holdMs: Long = 50) = compose.runOnUiThread {
        touch(mapView(compose.activity.window.decorView)!!, map.projection.toScreenLocation(LatLng(spot.lat, spot.lon)), holdMs)
    }

    @Test
    fun mapShowsTheStandInsSpotsAndTheChosenDayChangesTheirScores() {
        showMap()
        val data = (vm.spots.value as SpotsState.Loaded).data
        // Expected pin colour per spot id for a day, taken from ScoreLevel of that spot's level on
        // the day.
        val color = { day: String -> spots.associate { it.id to ScoreLevel.of(it.levelOn(day)).color.toArgb() } }
        // Region badge text: the day's average, or best_score when that is null, rounded; for
        // example 3.6 gives "4".
        val badge = { day: String, r: RegionDto -> (r.averageOn(day) ?: r.best_score).roundToInt().toString() }
        compose.awaitMain { pinColors() == color(data.target_date) }
        // Picks the first outlook date on which some region's badge differs from its badge on
        // target_date. firstNotNullOf throws if no such date exists, so the backend data must
        // change at least one badge.
        val (other, region) = spots.flatMap { s -> s.outlook.map { it.date } }.distinct().firstNotNullOf { d ->
            data.regions.firstOrNull { badge(d, it) != badge(data.target_date, it) }?.let { d to it }
        }
        compose.onNode(hasText(region.name) and hasText(badge(data.target_date, region))).assertExists()
        // Choosing another day in the day chips must change both the region chip's badge and the
        // pin colours.
        compose.onNodeWithText(shortDayLabel(other)).performClick()
        compose.onNode(hasText(region.name) and hasText(badge(other, region))).assertExists()
        compose.awaitMain { pinColors() == color(other) }
    }

    @Test
    @Config(qualifiers = "w360dp-h800dp-xhdpi")
    fun tappingEachOfTwoNeighbouringPinsOpensItsOwnForecast() {
        showMap()
        val pair = spots.filter { it.id.startsWith("kampinos") }
        // With two kampinos spots this taps a, b, b, a, so each pin is tapped both right after the
        // other pin and with a fresh start.
        for (spot in pair + pair.reversed()) {
            // About the view the Mazowieckie chip gives; a tapped pin flies the camera to itself, so it is set again.
            compose.runOnUiThread { map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(52.3, 20.6), 6.3)) }
            val (a, b) = pair.map { map.projection.toScreenLocation(LatLng(it.lat, it.lon)) }
            // The two pins must be under 22 dp apart; at xhdpi (density 2) that is 44 px, close
            // enough that a tap has to pick the right one of them.
            assertTrue(Math.hypot((a.x - b.x).toDouble(), (a.y - b.y).toDouble()) < 22 * app.resources.displayMetrics.density)
            tap(spot)
            compose.awaitMain { (vm.state.value as? ForecastState.Loaded)?.name == spot.displayName }
        }
        compose.onNodeWithText("Jadę tu", substring = true).assertExists()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun selectedRegionAndSpotChipsKeepTheirTitlesReadable() {
        showMap()
        val region = (vm.spots.value as SpotsState.Loaded).data.regions.first()
        // The first spot in the first region that has a place; first throws if there is none.
        val spot = region.spots.first { it.place != null }
        compose.runOnUiThread { vm.selectRegion(region); vm.selectSpot(spot) }
        compose.waitForIdle()
        val root = compose.activity.window.decorView
        // The whole window is drawn into an ARGB bitmap so that pixels under each title can be
        // measured.
        val shot = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        compose.runOnUiThread { root.draw(Canvas(shot)) }
        for (title in listOf(region.name, spot.place!!)) {
            val b = compose.onAllNodesWithText(title, useUnmergedTree = true).onFirst().fetchSemanticsNode().boundsInWindow
            // Luminance of every pixel inside the title's bounds. x is clamped to the bitmap width
            // and y is not.
            val light = (b.left.toInt() until minOf(b.right.toInt(), shot.width)).flatMap { x ->
                (b.top.toInt() until b.bottom.toInt()).map { y -> android.graphics.Color.luminance(shot.getPixel(x, y)) }
            }
            // A luminance spread over 0.4 between the darkest and lightest pixel means the text
            // stands out from its chip; the message shows the range found.
            assertTrue("$title: ${light.min()}..${light.max()}", light.max() - light.min() > 0.4f)
        }
    }

    @Test
    fun longPressSavesAnOwnSpot() {
        showMap()
        val spot = spots.first()
        tap(spot, holdMs = 1_000)
        compose.onNodeWithText("Zapisz").performClick()
        // single requires exactly one saved spot, and the 0.01° tolerance allows for the pixel
        // round trip of the press.
        val saved = MySpotsStore.spots.value.single()
        assertEquals(spot.lat, saved.lat, 0.01)
        assertEquals(spot.lon, saved.lon, 0.01)
    }

    @Test
    fun aPendingPopularSpotOpensAndIsCleared() {
        // The "p:" prefix plus a spot id must select that spot once the map loads, and pendingOpen
        // must then be null.
        HarvestAlerts.pendingOpen.value = "p:kampinos-granica"
        showMap()
        compose.awaitMain { vm.selectedSpot.value?.id == "kampinos-granica" }
        assertNull(HarvestAlerts.pendingOpen.value)
    }

    @Test
    fun onboardingWalksItsPagesAndThePermissionAnswerCompletesIt() {
        restart(Onboarding, "context") { Onboarding.init(app) }
        compose.setContent { RootNav() }
        // Six presses of "Dalej" must reach the location page.
        repeat(6) { compose.onNodeWithText("Dalej").performClick() }
        compose.onNodeWithText("Gdzie jesteś?").assertExists()
        compose.onNodeWithText("Zezwól na lokalizację").performClick()
        // The permission request the activity recorded is answered as the system would: the shadow
        // app is granted the same permissions, then onRequestPermissionsResult is called with
        // PERMISSION_GRANTED for each one.
        val request = shadowOf(compose.activity).lastRequestedPermission
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        compose.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        compose.awaitMain { Onboarding.done.value }
        assertTrue(Onboarding.done.value)
    }
}
