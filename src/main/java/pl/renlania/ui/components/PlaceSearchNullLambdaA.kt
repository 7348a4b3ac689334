package pl.renlania.ui.components

// Zwraca null dla każdego elementu listy.
private object PlaceSearchNullLambdaA : Function1<Any?, Nothing?> {
    /**
     * Always yields null, whatever item is passed in, so every item gets null.
     */
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
