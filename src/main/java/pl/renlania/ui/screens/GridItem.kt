package pl.renlania.ui.screens

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import pl.renlania.data.atlas.Species
import pl.renlania.data.trip.TripStore

/** Species cards; the collected count is shown only for species in [collected]. */
internal fun LazyGridScope.speciesGrid(
    species: List<Species>,
    collected: Set<String>,
    month: Int,
    onOpen: (Species) -> Unit,
) {
    items(species) { s ->
        val owned = if (s.id in collected) TripStore.statsFor(s).collected else 0
        SpeciesGridCard(s, owned, month) { onOpen(s) }
    }
}
