/*
 * Adapts a per-place content-type function to index form by looking up the place at that list
 * index.
 */
package pl.renlania.ui.components

import pl.renlania.data.places.Places

internal class PlaceContentTypeAt(
    private val contentType: Function1<Places.Place, Any?>,
    private val items: List<Places.Place>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
