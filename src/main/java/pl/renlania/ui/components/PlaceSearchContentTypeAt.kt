package pl.renlania.ui.components

// Wylicza typ zawartości elementu na podstawie jego indeksu w liście.
private class PlaceSearchContentTypeAt(private val contentType: Function1<Any?, Any?>, private val items: List<Any?>) : Function1<Int, Any?> {
    /**
     * The index must lie within items; an out-of-range value throws before contentType is called.
     */
    override fun invoke(index: Int): Any? {
        // Items and contentType are untyped, so any element, including null, is passed through
        // unchecked.
        return contentType.invoke(items.get(index))
    }
}
