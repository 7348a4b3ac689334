package pl.renlania

import java.net.URI
import java.time.LocalDate
import stubs.backend.BackendStub

/** One backend stand-in for the test JVM, on a fixed summer day; BackendApi is pointed at it. */
object TestBackend {
    /**
     * A fixed day keeps forecast dates and weekend sums repeatable. It is a Thursday.
     */
    val day: LocalDate = LocalDate.of(2026, 8, 20)
    private var current: BackendStub? = null
    val stub: BackendStub
        get() = current ?: BackendStub(today = { day }).start().also {
            current = it
            // Set on the first access, so every later BackendApi request in the JVM goes to this
            // stub.
            System.setProperty("backend.url", it.url)
        }

    /** Runs [block] with the backend down, then brings it back on the same address. */
    fun down(block: () -> Unit) {
        val port = URI(stub.url).port
        stub.stop()
        // Same port, so backend.url stays valid; finally brings the backend back even when block
        // throws.
        try { block() } finally { current = BackendStub(port, today = { day }).start() }
    }
}
