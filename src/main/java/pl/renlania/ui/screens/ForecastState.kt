/*
 * Models a forecast request as idle, loading, loaded or failed, with coordinates only once loaded.
 */
package pl.renlania.ui.screens

import pl.renlania.data.api.ForecastDto

sealed interface ForecastState {
    data object Idle : ForecastState
    data class Loading(val name: String?) : ForecastState
    /**
     * mySpotId defaults to null and popularSpot to false when omitted.
     */
    data class Loaded(
        val data: ForecastDto,
        val name: String?,
        val lat: Double,
        val lon: Double,
        val mySpotId: String? = null,
        val popularSpot: Boolean = false,
    ) : ForecastState
    data class Error(val message: String) : ForecastState
}
