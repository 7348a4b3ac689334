/*
 * Robolectric tests for single screens shown on their own: the atlas, saved spots, offline maps,
 * privacy, season stats, and MapViewModel without any UI. Before each test TripStore and
 * MySpotsStore are re-initialised through restart. finishedTrip builds the history that the atlas,
 * privacy and stats tests read. The last test drives the main looper by hand instead of through
 * the Compose rule.
 */
package pl.renlania.ui.screens

import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import java.time.Duration
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.renlania.TestBackend
import pl.renlania.awaitMain
import pl.renlania.data.alerts.HarvestAlerts
import pl.renlania.data.api.BackendApi
import pl.renlania.data.atlas.Species
import pl.renlania.data.maps.OfflineMaps
import pl.renlania.data.spots.MySpotsStore
import pl.renlania.data.trip.TrackPoint
import pl.renlania.data.trip.TripStore
import pl.renlania.data.trip.mushroomsLabel
import pl.renlania.hosted
import pl.renlania.restart

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    private val compose = createAndroidComposeRule<ComponentActivity>()
    @get:Rule val rules = hosted(compose)

    @Before
    fun stores() {
        TestBackend.stub
        restart(TripStore, "dir") { TripStore.init(app) }
        restart(MySpotsStore, "file") { MySpotsStore.init(app) }
    }

    /**
     * Starts a trip, gives it one fix at 52.3, 20.8 with 5 m accuracy, adds each species id with
     * its count, and finishes it. With no pairs the trip has no finds.
     */
    private fun finishedTrip(vararg finds: Pair<String, Int>) {
        TripStore.start()
        TripStore.onLocation(Location("gps").apply { latitude = 52.3; longitude = 20.8; accuracy = 5f })
        finds.forEach { (id, n) -> TripStore.addFind(Species.of(id), n) }
        TripStore.finish()
    }

    @Test
    fun atlasSearchSeasonAndSafetyFiltersNarrowTheGridAndShowTheRealCount() {
        finishedTrip("borowik" to 3)
        compose.setContent { AtlasScreen(onIdentify = {}) }
        compose.onNodeWithText("Szukaj nazwy", substring = true).performTextInput("borowik")
        compose.onNodeWithText("Borowik szlachetny").assertExists()
        // "×3" is the count from the finished trip's three borowik, shown on the tile.
        compose.onNodeWithText("×3").assertExists()
        // This filter hides the edible borowik while the poisonous one stays listed.
        compose.onNodeWithText("Trujące").performClick()
        compose.onAllNodesWithText("Borowik szlachetny").assertCountEquals(0)
        compose.onNodeWithText("Borowik szatański").performClick()
        compose.onNodeWithContentDescription("Wstecz").performClick()
        // Back from the card, the query and the filter are kept.
        compose.onNodeWithText("borowik").assertExists()
        compose.onAllNodesWithText("Borowik szlachetny").assertCountEquals(0)
        compose.onNodeWithText("Trujące").performClick()
        compose.onNodeWithText("Borowik szlachetny").assertExists()
        compose.onNodeWithText("🌱 Rośnie teraz").performClick()
        // Whether borowik shows under the season filter depends on the current month, so the
        // expected count is worked out the same way and the test holds in any month.
        val inSeason = Species.of("borowik").inSeason(LocalDate.now().monthValue)
        compose.onAllNodesWithText("Borowik szlachetny").assertCountEquals(if (inSeason) 1 else 0)
    }

    @Test
    fun mySpotsListsNewestFirstAndShowOnMapSetsThePendingPlace() {
        MySpotsStore.add("Stary las", 52.1, 21.0)
        // Keeps the second add at a later clock millisecond than the first.
        Thread.sleep(5)
        val newest = MySpotsStore.add("Nowa polana", 52.2, 21.1)
        var shown = false
        compose.setContent { MySpotsScreen(onBack = {}, onShowOnMap = { shown = true }) }
        // Top edge of a node in root coordinates; a smaller y is higher on screen.
        val y = { name: String -> compose.onNodeWithText(name).fetchSemanticsNode().positionInRoot.y }
        assertTrue(y("Nowa polana") < y("Stary las"))
        compose.onNodeWithText("Nowa polana").performClick()
        // A saved spot is queued with the "m:" prefix and its id, and onShowOnMap is called.
        assertEquals("m:" + newest.id, HarvestAlerts.pendingOpen.value)
        assertTrue(shown)
    }

    @Test
    fun offlineMapsListTheUsersRegionFirstAndDownloadIt() {
        val regions = runBlocking { BackendApi.mapRegions() }.regions
        // The region with the smallest download size is the one the user is placed in.
        val home = regions.minBy { it.bytes }
        // Regions with equal scores go in Polish alphabetical order, ł before z.
        assertEquals(listOf("Dolnośląskie", "Małopolskie", "Mazowieckie", "Podlaskie", "Pomorskie"), regions.sortedWith(NameTieBreaker { _, _ -> 0 }).map { it.name })
        // The location is the centre of home's bounding box.
        TripStore.onLocation(Location("gps").apply { latitude = (home.south + home.north) / 2; longitude = (home.west + home.east) / 2 })
        OfflineMaps.load(app)
        compose.setContent { OfflineMapsScreen(onBack = {}) }
        compose.awaitMain { compose.onAllNodesWithText("Pobierz").fetchSemanticsNodes().isNotEmpty() }
        // Pairs each region id with the y of every node showing its name. The highest one must be
        // home.
        val top = regions.flatMap { r -> compose.onAllNodesWithText(r.name).fetchSemanticsNodes().map { r.id to it.positionInRoot.y } }
        assertEquals(home.id, top.minBy { it.second }.first)
        compose.onAllNodesWithText("Pobierz").onFirst().performClick()
        // Robolectric's network is mobile data, so the download asks first.
        compose.onNodeWithText("Pobierz mimo to").performClick()
        // The download must reach Done, and delete must then remove home from the states map.
        compose.awaitMain { OfflineMaps.states.value[home.id] is OfflineMaps.State.Done }
        compose.onNodeWithText("✓ pobrana", substring = true).assertExists()
        OfflineMaps.delete(home.id)
        compose.awaitMain { home.id !in OfflineMaps.states.value }
    }

    @Test
    fun privacyErasesAndDeletesTripsOnlyAfterConfirming() {
        finishedTrip("kurka" to 2)
        // Gives the trip a track point so that it has locations to erase.
        TripStore.updateTrip(TripStore.history.value.first().let { it.copy(points = listOf(TrackPoint(52.3, 20.8, 0, 5f))) })
        compose.setContent { PrivacyScreen(onBack = {}) }
        compose.onNodeWithText("Wymaż lokalizacje ze wszystkich wypraw").performScrollTo().performClick()
        // The first click only opens a confirmation, so the locations are still there.
        assertTrue(TripStore.history.value.first().hasLocations)
        compose.onNodeWithText("Wymaż").performClick()
        compose.awaitMain { !TripStore.history.value.first().hasLocations }
        compose.onNodeWithText("Usuń wszystkie wyprawy").performScrollTo().performClick()
        // Cancelling the delete keeps the trip; only "Usuń wszystko" empties the history.
        compose.onNodeWithText("Anuluj").performClick()
        assertEquals(1, TripStore.history.value.size)
        compose.onNodeWithText("Usuń wszystkie wyprawy").performScrollTo().performClick()
        compose.onNodeWithText("Usuń wszystko").performClick()
        compose.awaitMain { TripStore.history.value.isEmpty() }
    }

    @Test
    fun seasonStatsShowTheTotalsOfTheHistory() {
        finishedTrip("borowik" to 3)
        finishedTrip("kurka" to 4)
        compose.setContent { SeasonStatsSection() }
        // 3 borowik plus 4 kurka over two trips gives 7, and mushroomsLabel(7) supplies the word
        // that goes with that number.
        compose.onNodeWithText("Łącznie: 7 ${mushroomsLabel(7)} · 2 wyprawy", substring = true).assertExists()
    }

    @Test
    fun mapViewModelLoadsSpotsRetriesAfterAnErrorAndPicksTheUsersRegion() {
        val main = shadowOf(Looper.getMainLooper())
        // Polls up to 300 times. Each miss idles the main looper and sleeps 20 ms, about 6 s at
        // most. Once check is true, return@repeat only skips the remaining iterations, which then
        // do nothing.
        fun until(check: () -> Boolean) = repeat(300) { if (check()) return@repeat; main.idle(); Thread.sleep(20) }
        lateinit var vm: MapViewModel
        // The view model is created while TestBackend.down is in force, so its first load must end
        // in Error.
        TestBackend.down {
            vm = MapViewModel(app)
            until { vm.spots.value is SpotsState.Error }
            assertTrue(vm.spots.value is SpotsState.Error)
        }
        // Moves the main looper's clock 31 s ahead, so work delayed by up to that long comes due.
        // Loaded must follow.
        main.idleFor(Duration.ofSeconds(31))
        until { vm.spots.value is SpotsState.Loaded }
        assertTrue(vm.spots.value is SpotsState.Loaded)
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        // The region must not already be mazowieckie, so the final assertion shows that locate set
        // it.
        assertFalse(vm.region.value?.id == "mazowieckie")
        vm.locate(permissionGranted = true)
        main.idle()
        // A GPS fix inside Mazowieckie is fed to the shadow LocationManager after locate has run.
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.318; longitude = 20.775; time = System.currentTimeMillis() })
        until { vm.region.value != null }
        assertEquals("mazowieckie", vm.region.value?.id)
    }
}
