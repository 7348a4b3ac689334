/*
 * Checks that a ThemeMode set through AppTheme is read back after restart and AppTheme.init, and
 * that content inside RenlaniaTheme follows later mode changes through Palette.dark. The second
 * test runs on a night-mode device, stores SEPIA as the mode name, and expects SYSTEM with a dark
 * palette.
 */
package pl.renlania.ui.theme

import android.app.Application
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import pl.renlania.hosted
import pl.renlania.restart

@RunWith(RobolectricTestRunner::class)
class ThemeTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private val compose = createAndroidComposeRule<ComponentActivity>()
    @get:Rule val rules = hosted(compose)

    @Test
    fun chosenModeSurvivesRestartAndThemeAppliesIt() {
        restart(AppTheme, "ctx") { AppTheme.init(app) }
        AppTheme.set(ThemeMode.DARK)
        restart(AppTheme, "ctx") { AppTheme.init(app) }
        assertEquals(ThemeMode.DARK, AppTheme.mode.value)

        compose.setContent { RenlaniaTheme { } }
        AppTheme.set(ThemeMode.LIGHT)
        // Palette.dark is read only after Compose is idle, because the new mode reaches it through
        // recomposition.
        compose.waitForIdle()
        assertFalse(Palette.dark)
        AppTheme.set(ThemeMode.DARK)
        compose.waitForIdle()
        assertTrue(Palette.dark)
    }

    @Test
    @Config(qualifiers = "night")
    fun systemModeFollowsPhoneAndUnknownStoredNameFallsBackToIt() {
        // commit writes synchronously, so the init after restart reads SEPIA.
        app.getSharedPreferences("renlania", 0).edit().putString("theme_mode", "SEPIA").commit()
        restart(AppTheme, "ctx") { AppTheme.init(app) }
        assertEquals(ThemeMode.SYSTEM, AppTheme.mode.value)
        assertTrue(Palette.dark)
        // isDark(LIGHT) is false even though the device is set to night.
        assertFalse(AppTheme.isDark(ThemeMode.LIGHT, app))
    }
}
