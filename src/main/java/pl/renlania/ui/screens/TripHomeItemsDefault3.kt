package pl.renlania.ui.screens

/**
 * Turns a list index into the caller's content type for that trip.
 */
public  class TripHomeItemsDefault3(private val contentType : kotlin.Function1<pl.renlania.data.trip.Trip, kotlin.Any>,private val items : kotlin.collections.List<pl.renlania.data.trip.Trip>) : Function1<kotlin.Int, Any?> {
    /**
     * Throws if the index is outside the list.
     */
    override fun invoke(index : Int) : Any? = contentType(items[index])
}
