package pl.renlania.ui.screens

/**
 * Maps every item to null.
 */
public  object TripSummaryItemsDefault1 : Function1<Any?, Nothing?> {
    /**
     * Null for every item, so no content type is set when the caller gives none.
     */
    override fun invoke(item : Any?) : Nothing? = null
}
