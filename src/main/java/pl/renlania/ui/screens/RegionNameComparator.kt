package pl.renlania.ui.screens

import java.text.Collator
import java.util.Locale
import pl.renlania.data.api.RegionDto

/** Regions in alphabetical order of their name. */
internal fun sortedByName(regions: List<RegionDto>): List<RegionDto> =
    regions.sortedWith(compareBy(Collator.getInstance(Locale("pl", "PL"))) { it.name })
