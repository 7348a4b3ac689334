package pl.renlania.ui.theme

import android.content.Context
import android.content.res.Configuration
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Przechowuje preferencję motywu i wystawia ją jako StateFlow — widoki
 * obserwują i przerysowują się po zmianie. Wybór jest trwały (SharedPreferences),
 * więc przetrwa restart appki. Inicjalizowany raz.
 */
object AppTheme {
    private const val KEY = "theme_mode"
    private var ctx: Context? = null

    private val _mode = MutableStateFlow(ThemeMode.SYSTEM)
    val mode: StateFlow<ThemeMode> = _mode

    /** Loads the stored data again, e.g. after a restore from backup replaced it. */
    fun reload(context: Context) { ctx = null; init(context) }

    fun init(context: Context) {
        // Only the first call takes effect; later calls keep the first application context and the
        // loaded mode.
        if (ctx != null) return
        ctx = context.applicationContext
        // A missing key or an unknown stored name falls back to SYSTEM instead of throwing.
        _mode.value = prefs()?.getString(KEY, null)
            ?.let { runCatching { ThemeMode.valueOf(it) }.getOrDefault(ThemeMode.SYSTEM) }
            ?: ThemeMode.SYSTEM
        // Wystaw aktywną paletę zaraz po starcie.
        Palette.dark = isDark(_mode.value, context)
    }

    fun set(mode: ThemeMode) {
        _mode.value = mode
        // Writes are skipped when init has not run yet; the in-memory mode still changes.
        prefs()?.edit()?.putString(KEY, mode.name)?.apply()
    }

    /** Czy dany tryb wypada jako ciemny przy obecnym ustawieniu systemu. */
    fun isDark(mode: ThemeMode, context: Context): Boolean = when (mode) {
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
        // SYSTEM reads the night bit of the given context's configuration at call time, so the
        // result follows the current system setting.
        ThemeMode.SYSTEM ->
            (context.resources.configuration.uiMode and
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }

    private fun prefs() = ctx?.getSharedPreferences("renlania", Context.MODE_PRIVATE)
}
