package pl.renlania.data.trip

import pl.renlania.data.atlas.Species
import pl.renlania.data.atlas.SpeciesGroup

/**
 * One row of the basket summary: a label with its icon, a count, an optional group, the exact
 * per-species counts and the number of unspecified items.
 */
data class BasketRow(
    val label: String,
    val icon: Species,
    val count: Int,
    val group: SpeciesGroup?,
    val exactCounts: List<Pair<Species, Int>> = emptyList(),
    val unspecified: Int = 0,
)
