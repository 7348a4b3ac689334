/*
 * Maps a lazy list index to its key by applying key to the item at that index in items.
 */
package pl.renlania.ui.components

private class ItemKeyLookup(private val key: (Any) -> Any, private val items: List<Any>) :
  (Int) -> Any {
  override fun invoke(index: Int) = key(items[index])
}
