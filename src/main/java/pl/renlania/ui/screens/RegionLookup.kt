/*
 * Sealed result of a region lookup: still loading, found with its MapRegionDto, or unavailable
 * with a reason.
 */
package pl.renlania.ui.screens

import pl.renlania.data.api.MapRegionDto

internal sealed interface RegionLookup {
    data object Loading : RegionLookup
    data class Found(val region: MapRegionDto) : RegionLookup
    data class Unavailable(val reason: String) : RegionLookup
}
