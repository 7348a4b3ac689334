package pl.renlania.ui.screens

/**
 * Turns a list index into the caller's key. Throws if the index is outside the list.
 */
public  class TripSummaryItemsDefault2<T>(private val key : kotlin.Function1<T, kotlin.Any>,private val items : kotlin.collections.List<T>) : Function1<kotlin.Int, Any> {
    override fun invoke(index : Int) : Any = key(items[index])
}
