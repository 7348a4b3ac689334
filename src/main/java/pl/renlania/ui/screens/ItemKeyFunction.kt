/*
 * Turns an item-to-key function into an index lookup over the list.
 */
package pl.renlania.ui.screens

class ItemKeyFunction(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
