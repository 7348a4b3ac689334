package pl.renlania.ui.screens

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import org.maplibre.android.geometry.LatLng
import pl.renlania.data.api.RegionDto
import pl.renlania.data.api.SpotDto
import pl.renlania.data.api.SpotsDto

/**
 * Captures everything the map column needs, so the Compose runtime can invoke it inside a
 * ColumnScope.
 */
class MapScreenLambda71(
    val forecast: ForecastState,
    val spots: SpotsDto?,
    val model: MapViewModel,
    val geom: MutableState<Geometry?>,
    val here: State<LatLng?>,
    val cacheTime: State<MapType>,
    val selectedDay: State<MapViewModel.Day?>,
    val day: State<String>,
    val locationOn: MutableState<LocationStatus?>,
    val selection: MutableState<RegionDto?>,
    val spot: MutableState<SpotDto?>,
    val marker: State<MySpotMarker?>,
    val sheet: State<MapSheet?>,
    val context: Context,
    val launcher: ManagedActivityResultLauncher<*, *>,
    val cacheId: MutableState<String>,
    val sheetWidth: MutableState<RegionDto?>,
    val title: MutableState<Int>,
) : (@JvmSuppressWildcards ColumnScope, Composer, Int) -> Unit {
    /**
     * The scope, Composer and change flags are appended last, in that order. Any new field must be
     * added both here and to mapColumn's parameter list, in the same position.
     */
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) = mapColumn(
        forecast, spots, model, geom, here, cacheTime, selectedDay, day, locationOn,
        selection, spot, marker, sheet, context, launcher, cacheId, sheetWidth, title, scope, composer, changed)
}
