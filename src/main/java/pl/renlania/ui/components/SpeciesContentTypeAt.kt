/*
 * Adapts a per-species content-type function to index form by looking up the species at that list
 * index.
 */
package pl.renlania.ui.components

import pl.renlania.data.atlas.Species

internal class SpeciesContentTypeAt(
    private val contentType: Function1<Species, Any?>,
    private val items: List<Species>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
