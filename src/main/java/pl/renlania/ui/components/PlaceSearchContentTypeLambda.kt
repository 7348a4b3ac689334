package pl.renlania.ui.components

// Wylicza typ zawartości elementu na podstawie jego indeksu w liście.
private class PlaceSearchContentTypeLambda(function1: Function1<Any?, Any?>, list: List<Any?>) : Function1<Int, Any?> {
    private val contentType: Function1<Any?, Any?>
    private val items: List<Any?>

    init {
        contentType = function1
        items = list
    }

    /**
     * The index must lie within items; an out-of-range value throws before contentType is called.
     */
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items.get(index))
    }
}
