/*
 * Renders the species at a list index as a simple hit row showing its full field; clicking runs
 * close, then passes the species to onSpecies.
 */
package pl.renlania.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import pl.renlania.data.atlas.Species

internal class SpeciesItemContent(
    private val items: List<Species>,
    private val close: () -> Unit,
    private val onSpecies: (Species) -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val s = items[index]
        SimpleHit("🍄", s.full, "Karta gatunku w atlasie", { close()
            onSpecies(s) })
    }
}
