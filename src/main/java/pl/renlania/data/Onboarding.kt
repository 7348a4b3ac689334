package pl.renlania.data

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Stan „czy user przeszedł onboarding”. Persystencja w SharedPreferences. */
object Onboarding {
    /**
     * Changing this key makes every user go through onboarding again.
     */
    private const val KEY = "onboarding_done_v1"

    private var context: Context? = null
    private val _done = MutableStateFlow(true)   // domyślnie true do czasu odczytu z prefs
    val done: StateFlow<Boolean> = _done

    fun init(context: Context) {
        if (this.context != null) return
        this.context = context.applicationContext
        // Jeśli nie ma wpisu w prefs (świeży start) — traktuj jako "done=false".
        _done.value = prefs()?.getBoolean(KEY, false) ?: true
    }

    /** Onboarding ukończony. */
    fun complete() = set(true)

    /**
     * Reset — onboarding znów uznany za nieukończony.
     */
    fun reset() = set(false)

    private fun set(value: Boolean) {
        // Memory is updated first. The preferences write is asynchronous and skipped before init.
        _done.value = value
        prefs()?.edit()?.putBoolean(KEY, value)?.apply()
    }

    private fun prefs() = context?.getSharedPreferences("renlania", Context.MODE_PRIVATE)
}
