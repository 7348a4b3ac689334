package pl.renlania.ui.theme

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import pl.renlania.restart

@RunWith(RobolectricTestRunner::class)
class ThemeTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun chosenModeSurvivesRestartAndThemeAppliesIt() {
        restart(AppTheme, "ctx") { AppTheme.init(app) }
        AppTheme.set(ThemeMode.DARK)
        restart(AppTheme, "ctx") { AppTheme.init(app) }
        assertEquals(ThemeMode.DARK, AppTheme.mode.value)

        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { RenlaniaTheme { } }
        AppTheme.set(ThemeMode.LIGHT)
        idle()
        assertFalse(Palette.dark)
        AppTheme.set(ThemeMode.DARK)
        idle()
        assertTrue(Palette.dark)
    }

    @Test
    @Config(qualifiers = "night")
    fun systemModeFollowsPhoneAndUnknownStoredNameFallsBackToIt() {
        app.getSharedPreferences("renlania", 0).edit().putString("theme_mode", "SEPIA").commit()
        restart(AppTheme, "ctx") { AppTheme.init(app) }
        assertEquals(ThemeMode.SYSTEM, AppTheme.mode.value)
        assertTrue(Palette.dark)
        assertFalse(AppTheme.isDark(ThemeMode.LIGHT, app))
    }
}
