/*
 * Maps a lazy list index to the content type of that spot item.
 */
package pl.renlania.ui.screens

class TopBarSpotContentType<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
