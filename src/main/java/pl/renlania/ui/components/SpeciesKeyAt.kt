/*
 * Maps a list index to a key by applying the per-species key function to the species there.
 */
package pl.renlania.ui.components

import pl.renlania.data.atlas.Species

internal class SpeciesKeyAt(
    private val key: Function1<Species, Species>,
    private val items: List<Species>
) : Function1<Int, Species> {
    override fun invoke(index: Int): Species {
        return key.invoke(items[index])
    }
}
