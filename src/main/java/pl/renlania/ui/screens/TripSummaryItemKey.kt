/*
 * Maps an index to the key that key gives for that item; an index outside items throws.
 */
package pl.renlania.ui.screens

class TripSummaryItemKey<T>(private val key: (T) -> Any, private val items: List<T>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
