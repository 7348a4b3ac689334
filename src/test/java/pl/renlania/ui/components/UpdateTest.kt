/*
 * Tests the in-app update flow against the stub backend, whose StubData release is read as newest.
 * Before each test, AppUpdater's private _state flow is set to Idle through reflection. The tests
 * cover the prompt and its Później choice, the download through UpdateDownloadService to the
 * installer intent, UpToDate from a stub serving the app's own versionCode, and the what's-new
 * dialog showing once.
 */
package pl.renlania.ui.components

import android.content.Intent
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.net.URI
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.renlania.BuildConfig
import pl.renlania.TestBackend
import pl.renlania.awaitMain
import pl.renlania.data.update.AppUpdater
import pl.renlania.data.update.UpdateDownloadService
import pl.renlania.data.update.WhatsNew
import pl.renlania.hosted
import stubs.backend.BackendStub
import stubs.backend.StubData

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    private val app = RuntimeEnvironment.getApplication()
    private val compose = createAndroidComposeRule<ComponentActivity>()
    @get:Rule val rules = hosted(compose)
    /**
     * The release the stub serves; its changes and byte count are what the prompt and the download
     * are checked against.
     */
    private val newest = StubData.load().update

    @Before
    fun idle() {
        TestBackend.stub
        // A process start: the updater's state begins idle.
        @Suppress("UNCHECKED_CAST")
        (AppUpdater.javaClass.getDeclaredField("_state").apply { isAccessible = true }.get(AppUpdater) as MutableStateFlow<AppUpdater.State>)
            .value = AppUpdater.State.Idle
    }

    @Test
    fun aNewerReleaseIsPromptedWithItsChangesAndLaterHidesItForThatRelease() {
        compose.setContent { UpdatePrompt() }
        // No check is called here, so reaching Available comes from composing UpdatePrompt alone.
        compose.awaitMain { AppUpdater.state.value is AppUpdater.State.Available }
        compose.onNodeWithText(newest.changes.first(), substring = true).assertExists()
        compose.onNodeWithText("Później").performClick()
        compose.onAllNodesWithText(newest.changes.first(), substring = true).assertCountEquals(0)
        // After Później, shouldPrompt is false for that same release.
        assertFalse(AppUpdater.shouldPrompt(app, (AppUpdater.state.value as AppUpdater.State.Available).release))
    }

    @Test
    fun theDownloadBecomesReadyToInstallAndInstallHandsTheFileToTheInstaller() {
        // The shadow package manager reports that the app may request package installs before the
        // install is tried.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        compose.setContent { UpdatePrompt() }
        compose.awaitMain { AppUpdater.state.value is AppUpdater.State.Available }
        compose.onNodeWithText("Pobierz", substring = true).performClick()
        // Robolectric does not run started services, so the service is built from the recorded
        // intent and its start command is run by hand.
        Robolectric.buildService(UpdateDownloadService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        compose.awaitMain { AppUpdater.state.value is AppUpdater.State.ReadyToInstall }
        compose.onNodeWithText("Zainstaluj teraz").performClick()
        // The install step starts an ACTION_VIEW intent with the APK MIME type.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("application/vnd.android.package-archive", intent.type)
        // The data Uri must be readable and hold exactly the stub release's byte count.
        val size = app.contentResolver.openInputStream(intent.data!!)!!.use { it.readBytes().size }
        assertEquals(newest.bytes, size)
    }

    @Test
    fun theSameVersionIsUpToDate() {
        // The second stub below is started on this same port.
        val port = URI(TestBackend.stub.url).port
        TestBackend.down {
            // The same stub data with versionCode set to the app's own BuildConfig.VERSION_CODE.
            val same = StubData.load().let { it.copy(update = it.update.copy(versionCode = BuildConfig.VERSION_CODE)) }
            val stub = BackendStub(port, same).start()
            // stop runs in finally, so the port is freed even if the check throws.
            try { runBlocking { AppUpdater.check(app, force = true) } } finally { stub.stop() }
        }
        assertEquals(AppUpdater.State.UpToDate, AppUpdater.state.value)
    }

    @Test
    fun afterAnUpdateWhatsNewShowsOnce() {
        val prefs = app.getSharedPreferences("renlania", 0)
        // A seen code one below the current one, plus a stored release for the current version
        // with the single change "Nowe mapy", make the dialog due.
        prefs.edit().putInt("whatsnew_seen_code", BuildConfig.VERSION_CODE - 1).putString("update_last_release",
            """{"versionName":"${BuildConfig.VERSION_NAME}","versionCode":${BuildConfig.VERSION_CODE},"bytes":1,"sha256":"","file":"a.apk","changes":["Nowe mapy"]}""").commit()
        WhatsNew.init(app)
        compose.setContent { WhatsNewDialog() }
        compose.onNodeWithText("Nowe mapy", substring = true).assertExists()
        // Closing the dialog hides it at once.
        compose.onNodeWithText("Co tam u mnie").performClick()
        compose.onAllNodesWithText("Nowe mapy", substring = true).assertCountEquals(0)
        // A fresh init must leave pending null, so the dismissal was saved in the preferences.
        WhatsNew.init(app)
        assertTrue(WhatsNew.pending.value == null)
    }
}
