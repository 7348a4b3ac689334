package pl.renlania

/**
 * A process restart for the app's object stores: forgets the context that their init kept, so
 * the next init reads the stored preferences again.
 */
fun restart(store: Any, contextField: String, init: () -> Unit) {
    store.javaClass.getDeclaredField(contextField).apply { isAccessible = true }.set(null, null)
    init()
}
