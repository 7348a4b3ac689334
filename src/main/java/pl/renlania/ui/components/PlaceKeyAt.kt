/*
 * Turns a per-place key function into one taking a list index, throwing for indexes outside the
 * list.
 */
package pl.renlania.ui.components

import pl.renlania.data.places.Places

internal class PlaceKeyAt(
    private val key: Function1<Places.Place, Any>,
    private val items: List<Places.Place>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key.invoke(items[index])
    }
}
