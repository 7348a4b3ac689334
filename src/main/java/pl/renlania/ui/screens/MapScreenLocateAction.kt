/*
 * Wraps onLocate as a no-argument callback, capturing the view model and four Compose states so
 * the call site hands over one object.
 */
package pl.renlania.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import org.maplibre.android.geometry.LatLng
import org.maplibre.geojson.Geometry
import pl.renlania.data.api.RegionDto

class MapScreenLocateAction(
    val model: MapViewModel,
    val geom: State<Geometry?>,
    val here: MutableState<LatLng?>,
    val locationOn: MutableState<Boolean>,
    val shown: MutableState<RegionDto?>,
) : () -> Unit {
    /**
     * The states are passed as holders, so onLocate receives the holders rather than copies of
     * their contents.
     */
    override fun invoke() = onLocate(model, geom, here, locationOn, shown)
}
