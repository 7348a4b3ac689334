package pl.renlania.ui.components

// Zwraca null dla każdego elementu listy.
private object PlaceSearchNullLambdaB : Function1<Any?, Nothing?> {
    /**
     * Always yields null for any item; nothing from the item is read.
     */
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
