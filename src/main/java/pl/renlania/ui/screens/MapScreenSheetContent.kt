/*
 * Captures every argument of mapSheet in a composable lambda object, so the sheet body can be
 * handed over as a single content value.
 */
package pl.renlania.ui.screens

import androidx.compose.runtime.Composable
import pl.renlania.data.api.RegionDto
import pl.renlania.data.api.SpotDto

class MapScreenSheetContent(
    val spots: List<SpotDto>,
    val detail: String,
    val selectedRegion: RegionDto?,
    val marker: SpotDto?,
    val status: LocationStatus,
    val onClose: () -> Unit,
    val onRegion: (RegionDto) -> Unit,
    val onSpot: (SpotDto) -> Unit,
    val day: String,
    val level: (String) -> Unit,
    val loc: () -> Unit,
    val loader: () -> Unit,
    val spotsLabel: Int,
    val sheetWidth: Int,
) : @Composable () -> Unit {
    /**
     * The fields are plain values rather than states, so this object keeps drawing what it
     * captured; new data needs a new instance.
     */
    @Composable
    override fun invoke() = mapSheet(
        spots, detail, selectedRegion, marker, status, onClose, onRegion, onSpot, day,
        level, loc, loader, spotsLabel, sheetWidth)
}
