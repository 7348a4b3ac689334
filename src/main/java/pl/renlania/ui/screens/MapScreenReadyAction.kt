/*
 * Adapts onMapReady to a callback taking a GMap, holding the context, view model and map-related
 * states until a map is delivered.
 */
package pl.renlania.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import org.maplibre.android.geometry.LatLng
import pl.renlania.data.api.RegionDto
import pl.renlania.ui.map.GMap

class MapScreenReadyAction(
    val context: Context,
    val distant: MutableState<RegionDto?>,
    val cacheTime: State<Long?>,
    val model: MapViewModel,
    val here: MutableState<LatLng?>,
    val center: State<LatLng?>,
    val locationOn: State<Boolean>,
    val hasPermission: State<Boolean>,
) : (@JvmSuppressWildcards GMap) -> Unit {
    /**
     * The delivered map goes last, after all captured values.
     */
    override fun invoke(map: GMap) = onMapReady(
        context, distant, cacheTime, model, here, center, locationOn, hasPermission, map)
}
