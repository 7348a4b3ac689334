/*
 * Bundles a view model, a coordinate pair and two Compose states into a two-string callback that
 * passes them, plus the given name and note, to onForecastPicked.
 */
package pl.renlania.ui.screens

import androidx.compose.runtime.MutableState
import org.maplibre.android.geometry.LatLng

class MapScreenForecastPickedAction(
    val model: MapViewModel,
    val lat: Double,
    val lon: Double,
    val pending: MutableState<LatLng?>,
    val dialog: MutableState<Boolean>,
) : (String, String) -> Unit {
    override fun invoke(name: String, note: String) = onForecastPicked(
        model, lat, lon, pending, dialog, name, note)
}
