/*
 * Maps an index to the content type that contentType gives for that item; an index outside items
 * throws.
 */
package pl.renlania.ui.screens

class TripSummaryItemContentType<T>(private val contentType: (T) -> Any, private val items: List<T>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
