/*
 * Maps a lazy list index to the key of that spot item.
 */
package pl.renlania.ui.screens

class TopBarSpotKey<T>(
    private val key: (T) -> Any,
    private val items: List<T>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
