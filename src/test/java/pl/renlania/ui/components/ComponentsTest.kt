/*
 * Compose UI tests for shared components, each shown in a ComponentActivity from
 * createAndroidComposeRule, which hosted wraps. @Before starts the backend stub, initialises
 * AtlasPhotos and re-initialises TripStore and MySpotsStore, so cards, forecasts and search read
 * the same stub data. Each test renders one component inside RenlaniaTheme, finds nodes by text or
 * content description, and checks what is shown or, after a click, a callback, a store or
 * AppNav.target.
 */
package pl.renlania.ui.components

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.renlania.TestBackend
import pl.renlania.data.Hints
import pl.renlania.data.api.BackendApi
import pl.renlania.data.atlas.AtlasPhotos
import pl.renlania.data.atlas.Species
import pl.renlania.data.places.Places
import pl.renlania.data.spots.MySpotsStore
import pl.renlania.data.trip.TripStore
import pl.renlania.hosted
import pl.renlania.restart
import pl.renlania.ui.nav.AppNav
import pl.renlania.ui.screens.FeatureTarget
import pl.renlania.ui.theme.RenlaniaTheme

@RunWith(RobolectricTestRunner::class)
class ComponentsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val compose = createAndroidComposeRule<ComponentActivity>()
    @get:Rule val rules = hosted(compose)

    @Before
    fun stores() {
        TestBackend.stub
        AtlasPhotos.init(app)
        restart(TripStore, "dir") { TripStore.init(app) }
        restart(MySpotsStore, "file") { MySpotsStore.init(app) }
    }

    @Test
    fun speciesCardShowsDetailsPhotoCreditsAndDangerousLookalike() {
        compose.setContent { RenlaniaTheme { SpeciesCard(Species.of("borowik"), onOpenSpecies = {}) } }
        compose.onNodeWithText("Boletus edulis", substring = true).assertExists()
        // The credit must appear at least once; the onAll query does not fail when several nodes
        // match.
        compose.onAllNodesWithText("fot. Obraz zastępczy", substring = true).fetchSemanticsNodes().let { assertTrue(it.isNotEmpty()) }
        compose.onNodeWithText("⚠ Ma groźnego sobowtóra").assertExists()
        // The lookalike's name sits lower in the card, so it is scrolled into view first.
        compose.onNodeWithText("Borowik szatański", substring = true).performScrollTo().assertExists()
    }

    @Test
    fun forecastSheetShowsDaysAndGroupsAndSurvivesAForecastWithoutGroups() {
        val forecast = runBlocking { BackendApi.spotForecast("kampinos-truskaw") }
        // Held in Compose state, so assigning data later recomposes the sheet with the new
        // forecast.
        var data by mutableStateOf(forecast)
        compose.setContent { RenlaniaTheme { ForecastSheet(data, "Truskaw", onAlert = { _, _, _ -> }) } }
        compose.onNodeWithText("Truskaw", substring = true).assertExists()
        compose.onNodeWithText("Jadę tu", substring = true).assertExists()
        // The name of the highest-scoring group must show; onFirst because that name can appear in
        // more than one node.
        compose.onAllNodesWithText(forecast.groups.maxBy { it.score }.name_pl, substring = true).onFirst().assertExists()
        // With groups and why both empty, the sheet must still render its title.
        data = forecast.copy(groups = emptyList(), why = emptyList())
        compose.onNodeWithText("Truskaw", substring = true).assertExists()
    }

    @Test
    fun searchFindsPlaceSpotSpeciesWithoutDiacriticsAndFeatureGoesToItsTarget() {
        // A saved spot for the search to find alongside places and species.
        MySpotsStore.add("Polana kurkowa", 52.3, 20.8)
        runBlocking { Places.load(app) }
        var picked: Species? = null
        // The first lambda supplies the point 52.23, 21.01 the search works from; the species
        // callback records what was tapped.
        compose.setContent { RenlaniaTheme { PlaceSearch({ 52.23 to 21.01 }, onPick = {}, onSpeciesPick = { picked = it }) } }
        compose.onNodeWithContentDescription("Szukaj").performClick()
        compose.onNodeWithText("Szukaj: miejsce", substring = true).performTextInput("krak")
        compose.onNodeWithText("Kraków").assertExists()
        // Clearing between queries so each input starts from an empty field.
        compose.onNodeWithContentDescription("Wyczyść").performClick()
        compose.onNodeWithText("Szukaj: miejsce", substring = true).performTextInput("polana")
        compose.onNodeWithText("Polana kurkowa").assertExists()
        compose.onNodeWithContentDescription("Wyczyść").performClick()
        // A query without diacritics must match the species name with them, and tapping it passes
        // the species with id kozlarz_czerwony.
        compose.onNodeWithText("Szukaj: miejsce", substring = true).performTextInput("kozlarz czerwony")
        compose.onNodeWithText("Koźlarz czerwony").performClick()
        assertEquals("kozlarz_czerwony", picked?.id)
        compose.onNodeWithContentDescription("Szukaj").performClick()
        compose.onNodeWithText("Szukaj: miejsce", substring = true).performTextInput("kopia")
        compose.onNodeWithText("Kopia", substring = true).performClick()
        // A feature result navigates by setting AppNav.target instead of calling either callback.
        assertEquals(FeatureTarget.BACKUP, AppNav.target.value)
    }

    @Test
    fun hintBubbleIsShownOnceAndItsDismissHidesItForGood() {
        // Hints is re-initialised and reset so the bubble is due when the test starts.
        restart(Hints, "context") { Hints.init(app) }
        Hints.reset()
        var shown by mutableStateOf(true)
        compose.setContent { RenlaniaTheme { if (shown) HintBubble(Hints.MAP_LONG_PRESS, "Przytrzymaj mapę") } }
        compose.onNodeWithText("Przytrzymaj mapę").assertExists()
        // Dismissing removes the bubble at once.
        compose.onNodeWithContentDescription("Rozumiem").performClick()
        compose.onAllNodesWithText("Przytrzymaj mapę").assertCountEquals(0)
        // Re-initialising Hints and then removing and re-adding the bubble to the composition
        // checks that the dismissal was stored, not just held in memory.
        restart(Hints, "context") { Hints.init(app) }
        shown = false; compose.waitForIdle(); shown = true
        compose.onAllNodesWithText("Przytrzymaj mapę").assertCountEquals(0)
    }

    @Test
    fun photoPickedFromTheGalleryIsAddedToTheTrip() {
        val trip = TripStore.start()
        val picked = File(app.cacheDir, "picked.jpg")
        // A real 64 by 48 JPEG, so the picker result points to an image that can be decoded.
        picked.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Falls back to the trip returned by start while TripStore.active is null.
        compose.setContent { RenlaniaTheme { TripPhotosSection(TripStore.active.collectAsState().value ?: trip) } }
        compose.onNodeWithText("Dodaj zdjęcie", substring = true).performClick()
        compose.onNodeWithText("Wybierz z galerii", substring = true).performClick()
        // The gallery choice starts an activity for result; the shadow answers it with RESULT_OK
        // and the file's Uri as data.
        val request = shadowOf(compose.activity).nextStartedActivityForResult
        shadowOf(compose.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // Adding the photo may finish after the result is delivered, so the test waits up to 5 s
        // for exactly one photo on the active trip.
        compose.waitUntil(5_000) { TripStore.active.value?.photos?.size == 1 }
    }
}
