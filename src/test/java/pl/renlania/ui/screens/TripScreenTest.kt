/*
 * Robolectric tests for TripScreen with TripStore re-initialised and the screen shown in @Before.
 * resetKey is snapshot state, so changing it sends the screen back to its start. Tests put the
 * store into a state first, such as a pinned species, a started or finished trip, or a granted
 * permission. They then drive the screen by clicks and text input and check TripStore or files on
 * disk. fix builds GPS Location objects for the recording test, and tests that measure text or
 * draw bitmaps use native graphics.
 */
package pl.renlania.ui.screens

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.location.Location
import android.location.LocationManager
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import java.io.File
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import pl.renlania.TestBackend
import pl.renlania.awaitMain
import pl.renlania.data.atlas.Species
import pl.renlania.data.trip.FindPhotos
import pl.renlania.data.trip.TripService
import pl.renlania.data.trip.TripStore
import pl.renlania.data.trip.formatDistance
import pl.renlania.hosted
import pl.renlania.mapView
import org.maplibre.android.maps.MapLibreMap
import pl.renlania.restart

@RunWith(RobolectricTestRunner::class)
class TripScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val compose = createAndroidComposeRule<ComponentActivity>()
    @get:Rule val rules = hosted(compose)
    /**
     * Snapshot state read by the composed TripScreen.
     */
    private var resetKey by mutableIntStateOf(0)
    private val kurka = Species.of("kurka")

    @Before
    fun stores() {
        TestBackend.stub
        restart(TripStore, "dir") { TripStore.init(app) }
        compose.setContent { TripScreen(resetKey) }
    }

    /**
     * A GPS fix at lat, longitude 20.8, 5 m accuracy. Both clocks come from t, converted from ms
     * to ns, so t + 60 000 is also 60 s later in elapsed realtime.
     */
    private fun fix(lat: Double, t: Long) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = lat; longitude = 20.8; accuracy = 5f; time = t; elapsedRealtimeNanos = t * 1_000_000
    }

    // The trip notification draws species glyphs into bitmaps, which needs Robolectric's native graphics.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun startingATripRecordsFixesIntoTheTrackAndShowsThem() {
        // The permission is granted before the start click, so the trip can record.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        compose.onNodeWithText("🥾 Zacznij wyprawę").performClick()
        // The shadow application only records the service start, so the service is built from that
        // intent and given create and startCommand by hand.
        Robolectric.buildService(TripService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        val gps = shadowOf(app.getSystemService(LocationManager::class.java))
        val now = System.currentTimeMillis()
        gps.simulateLocation(fix(52.300, now))
        // The two fixes are 0.002° of latitude and one minute apart, about 222 m. Two points must
        // reach the track and the distance label.
        gps.simulateLocation(fix(52.302, now + 60_000))
        compose.awaitMain { TripStore.active.value?.points?.size == 2 }
        compose.onNodeWithText(formatDistance(TripStore.active.value!!.distanceM), substring = true).assertExists()
        compose.onNodeWithText("GPS dobry", substring = true).assertExists()
    }

    @Test
    fun tappingATileAddsAFindAndLongPressSetsACount() {
        TripStore.togglePinned(kurka)
        TripStore.start()
        // Each tap on a pinned tile adds one find.
        compose.onNodeWithText(kurka.short).performScrollTo().performClick()
        assertEquals(1, TripStore.active.value!!.countOf(kurka.id))
        // A long press opens the count dialog. "Ustaw" sets the count to 7 instead of adding, and
        // "−" then takes one away.
        compose.onAllNodesWithText(kurka.short).onFirst().performTouchInput { longClick() }
        compose.onNodeWithText("Ile sztuk?").performTextReplacement("7")
        compose.onNodeWithText("Ustaw").performClick()
        assertEquals(7, TripStore.active.value!!.countOf(kurka.id))
        compose.onNodeWithText("−").performScrollTo().performClick()
        assertEquals(6, TripStore.active.value!!.countOf(kurka.id))
    }

    // Real text measures (native graphics) give the tile its device layout, with the "−" row below the name.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun aTileTapAtItsCentreAddsThePickerTicksAndUnticksAndCancellingTheEndKeepsTheTrip() {
        TripStore.togglePinned(kurka)
        // With 2 finds already there, a tap at the tile's centre must give 3.
        TripStore.start(); TripStore.addFind(kurka, 2)
        compose.onNodeWithText(kurka.short).performScrollTo().performClick()
        assertEquals(3, TripStore.active.value!!.countOf(kurka.id))
        compose.onNodeWithText("+ gatunek").performScrollTo().performClick()
        // The first toggle in the species picker must tick and untick.
        val box = compose.onAllNodes(isToggleable()).onFirst()
        box.performScrollTo().performClick().assertIsOn()
        box.performClick().assertIsOff()
        compose.onNodeWithText("Zakończ wyprawę").performScrollTo().performClick()
        compose.onNodeWithText("Anuluj").performClick()
        // Cancelling the end keeps the trip active with no share report, and the end button stays.
        assertTrue(TripStore.active.value != null && TripStore.shareReports.value == null)
        compose.onNodeWithText("Zakończ wyprawę").assertExists()
    }

    @Test
    fun aFamilyTileRecordsTheFamilyAndRefiningNamesTheSpecies() {
        // The first atlas species that is collectible and belongs to a group; its tile records the
        // group.
        val member = Species.atlas.first { Species.groupOf(it.id) != null && it.collectible }
        TripStore.togglePinned(member)
        TripStore.start()
        compose.onNodeWithText(member.short).performScrollTo().performClick()
        // Tapping the tile shows the species name again. Clicking the last node with it names the
        // species, and that leaves exactly one find marked exact.
        compose.onAllNodesWithText(member.short).onLast().performScrollTo().performClick()
        val find = TripStore.active.value!!.finds.single { it.exact }
        assertEquals(member.id to 1, find.species to find.count)
    }

    @Test
    fun aNonCollectibleSpeciesBecomesASighting() {
        val deadly = Species.of("sromotnikowy")
        TripStore.togglePinned(deadly)
        TripStore.start()
        compose.onNodeWithText(deadly.short).performScrollTo().performClick()
        // A species that is not collectible offers a sighting instead of a find, so the sighting
        // is recorded and the count stays 0.
        compose.onNodeWithText("Zanotuj jako widziany").performClick()
        val trip = TripStore.active.value!!
        assertEquals(listOf(deadly.id), trip.sightings.map { it.species })
        assertEquals(0, trip.totalCount)
    }

    @Test
    fun finishingOpensTheSummaryWithTheBasketAndKeepsTheTrip() {
        TripStore.start()
        TripStore.addFind(kurka, 4)
        compose.onNodeWithText("Zakończ wyprawę").performScrollTo().performClick()
        // Confirming the end opens the summary, which shows the basket count and a link back to
        // the list.
        compose.onNodeWithText("Tak, wysyłaj").performClick()
        compose.onNodeWithText("← Wyprawy").assertExists()
        compose.onNodeWithText("×4").assertExists()
        assertEquals(4, TripStore.history.value.single().totalCount)
    }

    @Test
    fun aTripFromMemoryWithAPlaceAndABasketIsSavedAndListed() {
        TestBackend.stub
        compose.onNodeWithText("✍️ Z pamięci").performClick()
        compose.onNodeWithText("Nazwa").performTextInput("Borki")
        compose.onNodeWithText("📍 Wybierz miejsce").performClick()
        var map: MapLibreMap? = null
        compose.waitForIdle()
        // The place picker's map is taken from the view under the decor view. "Ustaw tutaj" is
        // pressed only once its style has loaded.
        compose.runOnUiThread { mapView(compose.activity.window.decorView)!!.getMapAsync { map = it } }
        compose.awaitMain { map?.style != null }
        compose.onNodeWithText("Ustaw tutaj").performClick()
        compose.onNodeWithText("Dodaj do koszyka").performTextInput("kurka")
        compose.onNodeWithText("+ ${kurka.full}").performScrollTo().performClick()
        compose.onNodeWithText("Zapisz").performScrollTo().performClick()
        val trip = TripStore.history.value.single()
        assertEquals(1, trip.countOf(kurka.id))
        // Every find must carry a latitude, so the chosen place is applied to the finds.
        assertTrue(trip.finds.all { it.lat != null })
        compose.onNodeWithText("Borki").assertExists()
    }

    @Test
    fun tripsFromMemoryOnOneDayAreBothKeptAndAnEditMovesTheTripWithItsFinds() {
        // Fills the form: an optional name, a date typed over the old one, and two taps on the
        // kurka entry, which add 2.
        fun form(date: String, name: String? = null) {
            name?.let { compose.onNodeWithText("Nazwa").performTextInput(it) }
            compose.onNodeWithText("Data (RRRR-MM-DD)").performTextReplacement(date)
            compose.onNodeWithText("Dodaj do koszyka").performTextInput("kurka")
            repeat(2) { compose.onNodeWithText("+ ${kurka.full}").performScrollTo().performClick() }
        }
        compose.onNodeWithText("✍️ Z pamięci").performClick()
        form("2026-11-01", "Rano: Kampinos")
        // The first trip is cut to 1 kurka, and the second keeps 2.
        compose.onNodeWithText("−").performScrollTo().performClick()
        compose.onNodeWithText("Zapisz").performScrollTo().performClick()
        compose.onNodeWithText("✍️ Z pamięci").performClick()
        form("2026-11-01", "Po południu: Chojnów")
        compose.onNodeWithText("Zapisz").performScrollTo().performClick()
        val trips = File(app.filesDir, "trips")
        // Two JSON files for the same day show that neither trip replaced the other.
        compose.awaitMain { trips.listFiles()!!.count { it.extension == "json" } == 2 }
        restart(TripStore, "dir") { TripStore.init(app) }
        // Sorted by name, "Po południu: Chojnów" comes before "Rano: Kampinos", giving counts 2
        // and 1 after a reload from disk.
        assertEquals(listOf(2, 1), TripStore.history.value.sortedBy { it.name }.map { it.countOf(kurka.id) })

        compose.onNodeWithText("Rano: Kampinos").performClick()
        compose.onNodeWithText("Edytuj").performScrollTo().performClick()
        // The edit adds 2 more kurka (1 + 2 = 3) and changes the date.
        form("2026-10-31")
        compose.onNodeWithText("Zapisz").performScrollTo().performClick()
        val moved = TripStore.history.value.single { it.name == "Rano: Kampinos" }
        val zone = ZoneId.systemDefault()
        // The start, the end and every find time must fall on 2026-10-31 in the local zone.
        assertEquals(listOf(LocalDate.parse("2026-10-31")), (moved.finds.map { it.t } + moved.startedAt + moved.endedAt!!)
            .map { Instant.ofEpochMilli(it).atZone(zone).toLocalDate() }.distinct())
        assertEquals(3, moved.countOf(kurka.id))
    }

    @Test
    fun deletingATripAsksFirstAndCanBeUndone() {
        TripStore.start(); TripStore.addFind(kurka, 1); TripStore.finish()
        // The first "Usuń" only asks, so the trip is still there. The last matching node confirms,
        // and "Cofnij" brings the trip back.
        compose.onNodeWithText("Usuń").performClick()
        assertEquals(1, TripStore.history.value.size)
        compose.onAllNodesWithText("Usuń").onLast().performClick()
        assertTrue(TripStore.history.value.isEmpty())
        compose.onNodeWithText("Cofnij").performClick()
        assertEquals(1, TripStore.history.value.size)
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun theSummarySharesACollageOfTheTripsPhotos() {
        val trip = TripStore.start(); TripStore.addFind(kurka, 3); TripStore.finish()
        val photo = "wyprawa-1.jpg"
        // Writes an 80×60 JPEG under the name the trip's photo list will hold.
        FindPhotos.file(app, photo).outputStream().use { Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        TripStore.addPhoto(trip.id, photo)
        // The trip is opened from the list by its count text starting with "3 ".
        compose.onNodeWithText("3 ", substring = true).performClick()
        compose.onNodeWithText("Udostępnij").performScrollTo().performClick()
        compose.onAllNodesWithText("Udostępnij").onLast().performClick()
        var chooser: Intent? = null
        // Polls until the share chooser has been started, then keeps it.
        compose.awaitMain { shadowOf(compose.activity).nextStartedActivity?.also { chooser = it } != null }
        // The chooser wraps the send intent, whose stream Uri is decoded. The collage must be 1080
        // px wide although the photo is 80 px.
        val send = chooser!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        val stream = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!
        val collage = BitmapFactory.decodeStream(app.contentResolver.openInputStream(stream))
        assertEquals(1080, collage.width)
    }

    @Test
    fun aNewResetKeyReturnsToHome() {
        TripStore.start(); TripStore.addFind(kurka, 2); TripStore.finish()
        compose.onNodeWithText("Twoje wyprawy").assertExists()
        compose.onNodeWithText("${TripStore.history.value.single().totalCount} ", substring = true).performClick()
        compose.onNodeWithText("← Wyprawy").assertExists()
        // From the trip summary, a new key must bring back the start-trip button.
        resetKey++
        compose.onNodeWithText("🥾 Zacznij wyprawę").assertExists()
    }
}
