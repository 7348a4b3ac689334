/*
 * Renders one region row of a lazy list by index, working out its download state, how many stored
 * spots it contains and whether the current location lies inside it. Start and pause act at once,
 * while cancel and delete only store the region in the confirmCancel or confirmDelete state for
 * whoever reads it.
 */
package pl.renlania.ui.screens

import android.location.Location
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import pl.renlania.data.api.MapRegionDto
import pl.renlania.data.maps.OfflineMaps
import pl.renlania.data.spots.MySpot

class OfflineMapsRegionItem(
    private val items: List<MapRegionDto>,
    private val fix: Location?,
    private val start: (MapRegionDto) -> Unit,
    private val states: State<Map<String, OfflineMaps.State>>,
    private val mySpots: State<List<MySpot>>,
    private val confirmCancel: MutableState<MapRegionDto?>,
    private val confirmDelete: MutableState<MapRegionDto?>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val dto = items[i]
        // Null when no download state is recorded for this region id.
        val state = states.value[dto.id]
        val count = mySpots.value.count { dto.contains(it.lat, it.lon) }
        // Always false while no location fix is known.
        val nearby = fix != null && dto.contains(fix.latitude, fix.longitude)
        RegionRow(
            region = dto,
            state = state,
            mySpotsCount = count,
            nearby = nearby,
            onStart = { start(dto) },
            onPause = { OfflineMaps.pause(dto.id) },
            onCancel = {
                confirmCancel.value = dto
            },
            onDelete = {
                confirmDelete.value = dto
            },
        )
    }
}
