package pl.renlania.ui.screens

/**
 * Turns a list index into the caller's key for that trip.
 */
public  class TripHomeItemsDefault2(private val key : kotlin.Function1<pl.renlania.data.trip.Trip, kotlin.Any>,private val items : kotlin.collections.List<pl.renlania.data.trip.Trip>) : Function1<kotlin.Int, Any> {
    /**
     * Throws if the index is outside the list.
     */
    override fun invoke(index : Int) : Any = key(items[index])
}
