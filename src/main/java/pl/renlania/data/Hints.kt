package pl.renlania.data

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Tożsamość „one-shot” dymków wskazówek. Każdy dymek ma stały klucz;
 * gdy user wyklika go raz ([markSeen]) — nie wraca, chyba że odpali
 * [reset]. Persystencja w SharedPreferences.
 */
object Hints {
    // Klucze możliwych dymków. Dodajesz nową wskazówkę → dodaj tu
    // stałą + dopisz ją do ALL.
    const val TILE_LONG_PRESS    = "hint_tile_long_press"
    const val MAP_LONG_PRESS     = "hint_map_long_press"
    const val PICKER_LONG_PRESS  = "hint_picker_long_press"

    /** Wszystkie znane wskazówki — używane przez [init] i [reset]. */
    private val ALL = listOf(TILE_LONG_PRESS, MAP_LONG_PRESS, PICKER_LONG_PRESS)

    private var context: Context? = null
    /**
     * Before init no hint is shown, because every key counts as seen.
     */
    private val _seen = MutableStateFlow<Set<String>>(ALL.toSet())   // domyślnie → „już widziano” (bezpieczny default)
    val seen: StateFlow<Set<String>> = _seen

    /** Loads the stored data again, e.g. after a restore from backup replaced it. */
    fun reload(context: Context) { this.context = null; init(context) }

    fun init(context: Context) {
        // Repeated calls are ignored, so the first context wins.
        if (this.context != null) return
        this.context = context.applicationContext
        // A key with no stored entry counts as unseen. Stored keys outside ALL are never loaded.
        _seen.value = ALL.filter { prefs()?.getBoolean(it, false) == true }.toSet()
    }

    /** Czy pokazać dymek o danym kluczu? Tak, jeśli jeszcze nie był widziany. */
    fun shouldShow(key: String): Boolean = key !in _seen.value

    /** Oznacz dymek jako widziany. */
    fun markSeen(key: String) {
        // Skips the preferences write when the key is already marked.
        if (key in _seen.value) return
        _seen.value = _seen.value + key
        prefs()?.edit()?.putBoolean(key, true)?.apply()
    }

    /** Reset — wszystkie wskazówki znowu się pojawią. */
    fun reset() {
        _seen.value = emptySet()
        // The inner apply is Kotlin's scope function. The outer one is Editor.apply, which writes
        // asynchronously.
        prefs()?.edit()?.apply {
            ALL.forEach { remove(it) }
        }?.apply()
    }

    /**
     * Shares the "renlania" file with Onboarding. Before init this returns null, so changes stay
     * in memory only.
     */
    private fun prefs() = context?.getSharedPreferences("renlania", Context.MODE_PRIVATE)
}
