/*
 * Keeps four field-trip screen switches as StateFlows, filled once by init from shared preferences
 * and written back through save. Until init runs, each flow holds its default and setters only
 * change the in-memory value, because prefs is still null. reload clears prefs so that init reads
 * the file again.
 */
package pl.renlania.data.trip

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Field-trip screen behaviour, persisted. */
object TripSettings {
    private const val KEEP_ON = "trip_keep_screen_on"
    private const val DIM = "trip_dim_when_idle"
    private const val SAVER = "trip_battery_saver"
    private const val DUSK = "trip_dusk_alert"

    /** Idle time before dimming, in ms. */
    const val DIM_AFTER_MS = 30_000L

    /**
     * A non-null value marks the object as initialised, and init returns early once it is set.
     */
    private var prefs: SharedPreferences? = null

    private val _keepScreenOn = MutableStateFlow(true)
    private val _dimWhenIdle = MutableStateFlow(true)
    private val _batterySaver = MutableStateFlow(false)
    private val _duskAlert = MutableStateFlow(true)

    /** Loads the stored data again, e.g. after a restore from backup replaced it. */
    fun reload(context: Context) { prefs = null; init(context) }

    fun init(context: Context) {
        if (prefs != null) return
        // Shares the "renlania" preferences file with TripPlanStore, so keys must stay distinct
        // across both.
        val sp = context.applicationContext.getSharedPreferences("renlania", Context.MODE_PRIVATE)
        prefs = sp
        // The defaults here match the initial flow values, so a missing key leaves the switch
        // unchanged.
        _keepScreenOn.value = sp.getBoolean(KEEP_ON, true)
        _dimWhenIdle.value = sp.getBoolean(DIM, true)
        _batterySaver.value = sp.getBoolean(SAVER, false)
        _duskAlert.value = sp.getBoolean(DUSK, true)
    }

    val keepScreenOn: StateFlow<Boolean> = _keepScreenOn
    val dimWhenIdle: StateFlow<Boolean> = _dimWhenIdle
    val batterySaver: StateFlow<Boolean> = _batterySaver
    val duskAlert: StateFlow<Boolean> = _duskAlert

    fun setKeepScreenOn(on: Boolean) = save(KEEP_ON, on, _keepScreenOn)
    fun setDimWhenIdle(on: Boolean) = save(DIM, on, _dimWhenIdle)
    fun setBatterySaver(on: Boolean) = save(SAVER, on, _batterySaver)
    fun setDuskAlert(on: Boolean) = save(DUSK, on, _duskAlert)

    /**
     * Collectors see the new value at once, while apply writes it to disk in the background.
     */
    private fun save(key: String, value: Boolean, flow: MutableStateFlow<Boolean>) {
        flow.value = value
        prefs?.edit()?.putBoolean(key, value)?.apply()
    }
}
