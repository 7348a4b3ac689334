package pl.renlania.ui.components

// Wylicza klucz elementu na podstawie jego indeksu w liście.
private class PlaceSearchKeyLambda(function1: Function1<Any?, Any?>, list: List<Any?>) : Function1<Int, Any?> {
    private val key: Function1<Any?, Any?>
    private val items: List<Any?>

    init {
        key = function1
        items = list
    }

    /**
     * An out-of-range index throws from List.get before the key function ever runs.
     */
    override fun invoke(index: Int): Any? {
        return key.invoke(items.get(index))
    }
}
