package pl.renlania

import java.time.LocalDate
import stubs.backend.BackendStub

/** One backend stand-in for the test JVM, on a fixed summer day; BackendApi is pointed at it. */
object TestBackend {
    val day: LocalDate = LocalDate.of(2026, 8, 20)
    val stub: BackendStub by lazy {
        BackendStub(today = { day }).start().also { System.setProperty("backend.url", it.url) }
    }
}
