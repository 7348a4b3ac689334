package pl.renlania.ui.components

// Wylicza klucz elementu na podstawie jego indeksu w liście.
private class PlaceSearchKeyAt(private val key: Function1<Any?, Any?>, private val items: List<Any?>) : Function1<Int, Any?> {
    /**
     * An out-of-range index throws from List.get before the key function ever runs.
     */
    override fun invoke(index: Int): Any? {
        // Unlike PlaceKeyAt, this key function may return null.
        return key.invoke(items.get(index))
    }
}
