/*
 * Maps a list index to contentType applied to that list's element.
 */
package pl.renlania.ui.components

class ItemContentTypeAt(
    val contentType: Function1<Any?, Any?>,
    val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(i: Int): Any? {
        return contentType.invoke(items.get(i))
    }
}
