/*
 * Shows the release notes once after an upgrade. init compares the version code stored in the
 * app's shared preferences with the installed one and may publish an Info through pending. dismiss
 * stores the installed code and clears pending, so the notice comes back only after the next
 * upgrade.
 */
package pl.renlania.data.update

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import pl.renlania.BuildConfig

/** „Co nowego” raz po aktualizacji: wersja i zmiany właśnie zainstalowanego wydania. */
object WhatsNew {
    private const val KEY = "whatsnew_seen_code"

    data class Info(val versionName: String, val changes: List<String>)

    private val _pending = MutableStateFlow<Info?>(null)
    val pending: StateFlow<Info?> = _pending

    fun init(context: Context) {
        val prefs = context.applicationContext.getSharedPreferences("renlania", Context.MODE_PRIVATE)
        val seen = prefs.getInt(KEY, 0)
        // Świeża instalacja nic nie pokazuje, tylko zapamiętuje wersję.
        if (seen == 0) prefs.edit().putInt(KEY, BuildConfig.VERSION_CODE).apply()
        else if (seen < BuildConfig.VERSION_CODE) {
            // Notes are attached only when the last known release is exactly this build; otherwise
            // Info still appears, with no changes. A stored code above the installed one publishes
            // nothing.
            val release = AppUpdater.lastRelease(context)?.takeIf { it.versionCode == BuildConfig.VERSION_CODE }
            _pending.value = Info(BuildConfig.VERSION_NAME, release?.changes.orEmpty())
        }
    }

    fun dismiss(context: Context) {
        context.applicationContext.getSharedPreferences("renlania", Context.MODE_PRIVATE).edit()
            .putInt(KEY, BuildConfig.VERSION_CODE).apply()
        _pending.value = null
    }
}
