package pl.renlania

import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import java.io.File
import org.robolectric.RuntimeEnvironment

/**
 * A process restart for the app's object stores: forgets the context that their init kept, so
 * the next init reads the stored preferences again.
 */
fun restart(store: Any, contextField: String, init: () -> Unit) {
    // Null receiver: the field is static, as a Kotlin object's property field is. Clearing it
    // makes init behave as on a first start.
    store.javaClass.getDeclaredField(contextField).apply { isAccessible = true }.set(null, null)
    init()
}

/**
 * WorkManager for this test's application, as a process start would give it: the instance an
 * earlier test initialised (and its application) is forgotten first.
 */
fun restartWorkManager(configuration: Configuration = Configuration.Builder().build()) {
    // WorkManager.initialize throws if an instance already exists, so both static fields are
    // cleared before every call.
    listOf("sDelegatedInstance", "sDefaultInstance").forEach {
        WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
    }
    // Bound to this test's application rather than one kept from an earlier test.
    WorkManager.initialize(RuntimeEnvironment.getApplication(), configuration)
}

/** Waits up to two seconds for a store's queued write to make [f] exist, or to remove it. */
fun awaitFile(f: File, exists: Boolean = true) = repeat(100) { if (f.exists() != exists) Thread.sleep(20) }
