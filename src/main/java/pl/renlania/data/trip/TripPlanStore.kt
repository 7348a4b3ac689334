package pl.renlania.data.trip

import android.content.Context
import android.content.SharedPreferences
import java.time.LocalDate
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/** Keeps the current [TripPlan] (at most one) and persists it; a plan with
 * a date already in the past is dropped on init. */
object TripPlanStore {
    private const val KEY = "trip_plan"
    private val json = Json { ignoreUnknownKeys = true }
    private var context: Context? = null

    private val _plan = MutableStateFlow<TripPlan?>(null)
    val plan: StateFlow<TripPlan?> = _plan

    /** Loads the stored data again, e.g. after a restore from backup replaced it. */
    fun reload(context: Context) { this.context = null; init(context) }

    fun init(context: Context) {
        // Only the first call takes effect; the application context is kept so no activity is held
        // by this singleton.
        if (this.context != null) return
        this.context = context.applicationContext
        val prefs = prefs()
        val stored = prefs?.getString(KEY, null)?.let { runCatching { json.decodeFromString<TripPlan>(it) }.getOrNull() }
        // Drop a plan whose day is already behind us.
        val valid = stored?.takeIf {
            // A day string that fails to parse counts as expired, as does any day before today;
            // today itself stays valid.
            runCatching { !LocalDate.parse(it.day).isBefore(LocalDate.now()) }.getOrDefault(false)
        }
        _plan.value = valid
        // A stored plan that failed to decode or has expired is also erased from preferences, so
        // it is not read again.
        if (stored != null && _plan.value == null) clear()
    }

    fun set(plan: TripPlan) {
        _plan.value = plan
        // Without init, prefs() is null and the plan lives only in memory until the process ends.
        prefs()?.edit()?.putString(KEY, json.encodeToString(plan))?.apply()
    }

    fun clear() {
        _plan.value = null
        prefs()?.edit()?.remove(KEY)?.apply()
    }

    private fun prefs(): SharedPreferences? =
        context?.getSharedPreferences("renlania", Context.MODE_PRIVATE)
}
