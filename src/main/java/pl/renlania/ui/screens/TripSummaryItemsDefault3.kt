package pl.renlania.ui.screens

/**
 * Turns a list index into the caller's content type. Throws if the index is outside the list.
 */
public  class TripSummaryItemsDefault3<T>(private val contentType : kotlin.Function1<T, kotlin.Any>,private val items : kotlin.collections.List<T>) : Function1<kotlin.Int, Any?> {
    override fun invoke(index : Int) : Any? = contentType(items[index])
}
