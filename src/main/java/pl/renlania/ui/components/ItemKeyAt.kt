/*
 * Maps a list index to the key function applied to that list's element.
 */
package pl.renlania.ui.components

class ItemKeyAt(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(i: Int): Any? {
        return key.invoke(items.get(i))
    }
}
