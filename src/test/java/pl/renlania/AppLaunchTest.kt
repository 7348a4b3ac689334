/*
 * Robolectric tests that launch MainActivity through ActivityScenario against the shared backend
 * stub, then drive the Compose tree by its visible texts. Singletons such as TripStore,
 * Onboarding, Hints, MySpotsStore, AppTheme, HarvestAlerts and AppNav outlive a single test in
 * this JVM, so processStart resets them before each test, as a fresh process would. Tests that
 * mark onboarding as done must answer the location request that the activity makes, through
 * answerLocation, before they touch the tabs. Tests that seed TripStore wait for its files on disk
 * and then restart it, so the launched app reads that state back from storage.
 */
package pl.renlania

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.renlania.data.Hints
import pl.renlania.data.Onboarding
import pl.renlania.data.alerts.HarvestAlerts
import pl.renlania.data.atlas.Species
import pl.renlania.data.spots.MySpotsStore
import pl.renlania.data.trip.TripService
import pl.renlania.data.trip.TripStore
import pl.renlania.ui.nav.AppNav
import pl.renlania.ui.screens.FeatureTarget
import pl.renlania.ui.theme.AppTheme

/** MainActivity as Android launches it, with the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AppLaunchTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * No content is set on this rule; it only finds the tree that the launched activity composes.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var activity: MainActivity

    @Before
    fun processStart() {
        // Reading the getter starts the stub once per JVM and sets backend.url before the app
        // makes any call.
        TestBackend.stub
        // Re-initialises WorkManager for this test's application instead of keeping the instance
        // bound to an earlier test's application.
        restartWorkManager()
        // Each empty init only clears the stored context field, so the store's next init reads its
        // saved state again.
        restart(TripStore, "dir") {}
        restart(Onboarding, "context") {}
        restart(Hints, "context") {}
        restart(MySpotsStore, "file") {}
        restart(AppTheme, "ctx") {}
        // Clears an alert-open request and a navigation target left by an earlier test, so neither
        // leaks into this launch.
        HarvestAlerts.pendingOpen.value = null
        AppNav.consume()
    }

    /**
     * onActivity keeps the activity so answerLocation can read its permission request.
     */
    private fun launch(intent: Intent = Intent(app, MainActivity::class.java)) {
        ActivityScenario.launch<MainActivity>(intent).onActivity { activity = it }
    }

    /**
     * commit writes synchronously, so the flag is already stored when the activity starts and
     * reads it.
     */
    private fun onboarded() = app.getSharedPreferences("renlania", 0).edit().putBoolean("onboarding_done_v1", true).commit()

    /** The answer to the location question RootNav asks at start. */
    private fun answerLocation(granted: Boolean) {
        // Lets composition settle so that the activity has made its permission request before the
        // request is read.
        compose.waitForIdle()
        val request = shadowOf(activity).lastRequestedPermission
        // Granting in the shadow is what later permission checks see; the callback alone only
        // reports the answer.
        if (granted) shadowOf(app).grantPermissions(*request.requestedPermissions)
        // Builds one result per requested permission, all granted or all denied.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
    }

    @Test
    fun aFirstLaunchShowsOnboardingAndFinishingItShowsTheTabs() {
        launch()
        compose.onNodeWithText("Dalej").assertExists()
        // "Dalej" waits while the pager is still turning, as a finger would.
        repeat(12) { if (compose.onAllNodesWithText("Nie teraz").fetchSemanticsNodes().isEmpty()) compose.onNodeWithText("Dalej").performClick() }
        compose.onNodeWithText("Nie teraz").performClick()
        // onFirst is used because a tab label can match more than one node.
        listOf("Mapa", "Wyprawa", "Atlas", "Ja").forEach { compose.onAllNodesWithText(it).onFirst().assertExists() }
    }

    @Test
    fun aTappedAlertForAPopularSpotOpensItsForecastOnTheMap() {
        onboarded()
        // The extra names a popular spot by its place id, as a tapped harvest alert does.
        launch(Intent(app, MainActivity::class.java).putExtra("open_alert_place", "p:kampinos-granica"))
        answerLocation(granted = false)
        // Runs posted main-looper work until a "Jadę tu" text appears, for up to 10 seconds.
        compose.awaitMain { compose.onAllNodes(hasText("Jadę tu", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("Puszcza Kampinoska - Granica").assertExists()
    }

    @Test
    fun aLaunchWithAnActiveTripStartsTripServiceAndOpensTheTripTab() {
        // Starting a trip queues a write of trips/active.json; the test waits for that file, then
        // restarts the store so the app finds the trip on disk.
        TripStore.init(app)
        TripStore.start()
        awaitFile(File(app.filesDir, "trips/active.json"))
        restart(TripStore, "dir") {}
        // Fine location is granted before launch so that no permission question is asked while the
        // trip is resumed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        launch()
        // The first service the app started must be TripService.
        assertEquals(ComponentName(app, TripService::class.java), shadowOf(app).nextStartedService.component)
        compose.onNodeWithText("Zakończ wyprawę").assertExists()
    }

    @Test
    fun tabsSwitchThroughTheBarAndThroughAppNav() {
        onboarded()
        launch()
        answerLocation(granted = false)
        compose.onAllNodesWithText("Atlas").onFirst().performClick()
        compose.onNodeWithText("Atlas grzybów").assertExists()
        AppNav.go(FeatureTarget.TRIP)
        compose.onNodeWithText("🥾 Zacznij wyprawę").assertExists()
    }

    @Test
    fun jaAndWyprawaEnteredAgainFromTheBarStartOnTheirFirstScreen() {
        // A finished trip with one find must be written as trips/<id>.json, and active.json must
        // be removed, before the restart, so history holds exactly that trip.
        TripStore.init(app); TripStore.start(); TripStore.addFind(Species.of("kurka"), 2)
        val trip = TripStore.finish()!!
        awaitFile(File(app.filesDir, "trips/${trip.id}.json"))
        awaitFile(File(app.filesDir, "trips/active.json"), exists = false)
        restart(TripStore, "dir") {}
        onboarded()
        launch()
        answerLocation(granted = false)
        val tab = { label: String -> compose.onAllNodesWithText(label).onFirst().performClick() }
        tab("Ja")
        // The entry may lie below the fold, so it is scrolled into view before the click.
        compose.onNodeWithText("📶 Mapy offline").performScrollTo().performClick()
        compose.onNodeWithText("Pobierz województwa", substring = true).assertExists()
        // Leaving Ja and selecting it again must show its first screen rather than the offline
        // maps subscreen.
        tab("Mapa"); tab("Ja")
        compose.onNodeWithText("📶 Mapy offline").assertExists()
        tab("Wyprawa")
        // single() fails unless history holds exactly one trip; the history row is found by its
        // total count followed by a space.
        compose.onNodeWithText("${TripStore.history.value.single().totalCount} ", substring = true).performClick()
        compose.onNodeWithText("← Wyprawy").assertExists()
        // Leaving Wyprawa and returning must drop the opened trip detail and show the start button
        // again.
        tab("Mapa"); tab("Wyprawa")
        compose.onNodeWithText("🥾 Zacznij wyprawę").assertExists()
    }
}
