package pl.renlania.ui.components

/**
 * Null means no explicit key, so the lazy list falls back to its position-based default.
 */
object DefaultItemKey : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
