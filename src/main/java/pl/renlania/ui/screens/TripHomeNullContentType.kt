package pl.renlania.ui.screens

/**
 * Maps every item to null.
 */
object TripHomeNullContentType : Function1<Any?, Nothing?> {
    /**
     * Null for every item, so no content type is set when the caller gives none.
     */
    override fun invoke(item: Any?): Nothing? = null
}
