package pl.renlania.data.alerts

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.serialization.json.Json

/** Persisted alert configuration, kept in SharedPreferences as a JSON blob. */
object AlertSettingsStore {
    private const val PREFS = "renlania"
    private const val KEY = "alert_settings"
    private const val KEY_LEGACY_ENABLED = "spot_alerts_enabled"
    private const val KEY_LAST_LAT = "last_location_lat"
    private const val KEY_LAST_LON = "last_location_lon"

    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    private val _settings = MutableStateFlow(AlertSettings())
    val settings: StateFlow<AlertSettings> = _settings

    private var loaded = false

    private fun prefs(context: Context): SharedPreferences =
        context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    /** Loads the stored data again, e.g. after a restore from backup replaced it. */
    fun reload(context: Context) { loaded = false; init(context) }

    /** Idempotent; loads the stored settings only once. */
    fun init(context: Context) {
        if (loaded) return
        loaded = true
        val p = prefs(context)
        // A missing or undecodable blob yields null here, so a corrupt entry falls back to
        // defaults instead of failing startup.
        val stored = p.getString(KEY, null)?.let { blob ->
            runCatching { json.decodeFromString<AlertSettings>(blob) }.getOrNull()
        }
        // Without a stored blob, the own-spots flag is carried over from the older boolean key,
        // defaulting to enabled.
        _settings.value = stored ?: AlertSettings(
            mySpots = p.getBoolean(KEY_LEGACY_ENABLED, true),
        )
    }

    fun update(context: Context, change: (AlertSettings) -> AlertSettings) {
        _settings.value = change(_settings.value)
        // The change is applied in memory first, so collectors see it before the asynchronous
        // write reaches disk.
        prefs(context).edit().putString(KEY, json.encodeToString(AlertSettings.serializer(), _settings.value)).apply()
        // Reschedule the periodic alert work with the new settings.
        HarvestAlerts.schedule(context)
    }

    fun toggleWatched(context: Context, spotId: String) {
        update(context) { s ->
            val has = spotId in s.watched
            // Tapping the same spot twice removes it again, so the watched set never holds
            // duplicates.
            s.copy(watched = if (has) s.watched - spotId else s.watched + spotId)
        }
    }

    /** Remember the last known device location, used to resolve the alert origin. */
    fun rememberLocation(context: Context, lat: Double, lon: Double) {
        // Stored as floats, which keeps about seven significant digits, enough for an alert
        // origin.
        prefs(context).edit().putFloat(KEY_LAST_LAT, lat.toFloat()).putFloat(KEY_LAST_LON, lon.toFloat()).apply()
    }

    /** The current alert origin (home or last location), or null if none available. */
    fun origin(context: Context): Pair<Double, Double>? {
        val s = _settings.value
        // A home point is used only when enabled and both coordinates are set; otherwise the
        // remembered location applies.
        if (s.useHome && s.homeLat != null && s.homeLon != null) return s.homeLat to s.homeLon
        val p = prefs(context)
        // Only the latitude key is checked, because both keys are always written together.
        if (!p.contains(KEY_LAST_LAT)) return null
        return p.getFloat(KEY_LAST_LAT, 0f).toDouble() to p.getFloat(KEY_LAST_LON, 0f).toDouble()
    }
}
