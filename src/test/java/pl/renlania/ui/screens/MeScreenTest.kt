/*
 * Robolectric tests for MeScreen and the pages it opens. Pages are reached through AppNav.go with
 * a FeatureTarget, or by clicking. @Before restarts WorkManager, TripStore, MySpotsStore and
 * AppTheme, then sets the content once. resetKey is snapshot state, so changing it recomposes
 * MeScreen with the new key. result answers the last activity started for a result with a Uri,
 * which is how the backup page gets its file.
 */
package pl.renlania.ui.screens

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import pl.renlania.data.alerts.AlertSettingsStore
import pl.renlania.data.atlas.Species
import pl.renlania.data.spots.MySpotsStore
import pl.renlania.data.trip.TripStore
import pl.renlania.hosted
import pl.renlania.restart
import pl.renlania.restartWorkManager
import pl.renlania.ui.nav.AppNav
import pl.renlania.ui.theme.AppTheme
import pl.renlania.ui.theme.ThemeMode

@RunWith(RobolectricTestRunner::class)
class MeScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val compose = createAndroidComposeRule<ComponentActivity>()
    @get:Rule val rules = hosted(compose)
    /**
     * Read through a snapshot-state delegate, so resetKey++ in a test reaches the composed
     * MeScreen.
     */
    private var resetKey by mutableIntStateOf(0)
    /**
     * Counts onOpenTrip calls.
     */
    private var openedTrip = 0

    @Before
    fun stores() {
        TestBackend.stub
        restartWorkManager()
        restart(TripStore, "dir") { TripStore.init(app) }
        restart(MySpotsStore, "file") { MySpotsStore.init(app) }
        restart(AppTheme, "ctx") { AppTheme.init(app) }
        compose.setContent { MeScreen(resetKey, onOpenTrip = { openedTrip++ }, onOpenMap = {}, onOpenIdentify = {}, onOpenAtlas = {}) }
    }

    /**
     * Needs an earlier click that started an activity for a result. It answers that request with
     * RESULT_OK and an Intent whose data is the given Uri.
     */
    private fun result(data: Uri) {
        val request = shadowOf(compose.activity).nextStartedActivityForResult
        shadowOf(compose.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(data))
    }

    @Test
    fun aPendingTargetOpensItsPageAndTheCatalogueSendsTripToItsCallback() {
        AppNav.go(FeatureTarget.MY_SPOTS)
        compose.waitForIdle()
        // After one idle pass the pending target has been consumed and reset to null, and its page
        // is on screen.
        assertNull(AppNav.target.value)
        compose.onNodeWithText("Nie masz jeszcze zapisanych miejsc", substring = true).assertExists()
        AppNav.go(FeatureTarget.CATALOG)
        // The catalogue entry is found by the title FEATURE_INDEX gives the TRIP target, and
        // clicking it must call onOpenTrip exactly once.
        compose.onNodeWithText(FEATURE_INDEX.first { it.target == FeatureTarget.TRIP }.title).performScrollTo().performClick()
        assertEquals(1, openedTrip)
    }

    @Test
    fun choosingDarkSetsTheThemeAndItPersists() {
        compose.onNodeWithText(ThemeMode.DARK.label).performScrollTo().performClick()
        assertEquals(ThemeMode.DARK, AppTheme.mode.value)
        // Re-initialising AppTheme must read DARK back, which shows that the choice was stored.
        restart(AppTheme, "ctx") { AppTheme.init(app) }
        assertEquals(ThemeMode.DARK, AppTheme.mode.value)
    }

    @Test
    fun anAlertSettingIsStoredAndTheCheckRescheduled() {
        AppNav.go(FeatureTarget.ALERTS)
        // The switches follow the page's order; "Nagły wysyp" is the last.
        compose.onAllNodes(isToggleable()).onLast().performScrollTo().performClick()
        assertFalse(AlertSettingsStore.settings.value.surge)
        // The private loaded flag is reset by reflection before init runs again. surge must still
        // be false after that second init.
        AlertSettingsStore.javaClass.getDeclaredField("loaded").apply { isAccessible = true }.setBoolean(AlertSettingsStore, false)
        AlertSettingsStore.init(app)
        assertFalse(AlertSettingsStore.settings.value.surge)
        // single fails unless exactly one work item is under the unique name, and it must be
        // ENQUEUED.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("harvest_alerts").get()
        assertEquals(WorkInfo.State.ENQUEUED, work.single().state)
    }

    @Test
    fun theBackupPageExportsAndARestoreIsLoadedAndKeptByLaterSaves() {
        TripStore.start(); TripStore.addFind(Species.of("kurka"), 2); TripStore.finish()
        val spot = MySpotsStore.add("Pod dębem", 52.7, 23.8)
        val spots = File(app.filesDir, "spots/my_spots.json")
        // Waits until the trip file and the spots file are written, so the export finds both.
        compose.awaitMain { File(app.filesDir, "trips").listFiles()?.any { it.name.endsWith(".json") } == true && spots.exists() }
        val zip = Uri.fromFile(File(app.cacheDir, "kopia.zip"))
        AppNav.go(FeatureTarget.BACKUP)
        compose.onNodeWithText("Zapisz kopię").performClick()
        result(zip)
        // assertExists throws until the node appears, so runCatching turns it into a condition for
        // awaitMain to poll.
        compose.awaitMain { runCatching { compose.onNodeWithText("Zapisano: 1 wypraw, 1 miejsc", substring = true).assertExists() }.isSuccess }
        TripStore.deleteAllTrips()
        MySpotsStore.delete(spot.id)
        // Once the deletion has reached the spots file, a restore has something to bring back.
        compose.awaitMain { "Pod dębem" !in spots.readText() }
        compose.onNodeWithText("Przywróć z kopii").performClick()
        result(zip)
        compose.awaitMain { runCatching { compose.onNodeWithText("W kopii: 1 wypraw, 1 miejsc", substring = true).assertExists() }.isSuccess }
        compose.onNodeWithText("Przywróć").performClick()
        compose.awaitMain { runCatching { compose.onNodeWithText("Przywrócono 1 wyprawę i 1 miejsce", substring = true).assertExists() }.isSuccess }
        // The restored trip has the 2 kurka finds from the start of the test.
        assertEquals(2, TripStore.history.value.single().totalCount)
        AppNav.go(FeatureTarget.MY_SPOTS)
        compose.onNodeWithText("Pod dębem").assertExists()
        // A save after the restore must keep the restored spot in the file as well as the new one.
        MySpotsStore.add("Nad rzeką", 52.1, 21.0)
        compose.awaitMain { "Nad rzeką" in spots.readText() }
        assertTrue("Pod dębem" in spots.readText())
    }

    @Test
    fun aNewResetKeyReturnsToTheHub() {
        AppNav.go(FeatureTarget.PRIVACY)
        compose.onNodeWithText("Usuń wszystkie wyprawy").assertExists()
        // The hub's dark-theme option is back after the key changes.
        resetKey++
        compose.onNodeWithText(ThemeMode.DARK.label).assertExists()
    }
}
