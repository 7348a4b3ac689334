package pl.renlania.ui.screens

import pl.renlania.data.api.RegionDto

/** Regions in alphabetical order of their name. */
internal fun sortedByName(regions: List<RegionDto>): List<RegionDto> =
    regions.sortedBy { it.name }
