/*
 * Drives one offline map region through download, pause, resume and delete against the stubbed
 * backend. Between steps the test polls OfflineMaps.states for the region's entry.
 */
package pl.renlania.data.maps

import android.os.Looper
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pl.renlania.TestBackend
import pl.renlania.data.api.BackendApi

@RunWith(RobolectricTestRunner::class)
class OfflineMapsTest {
    /**
     * Polls up to 300 times, idling the main looper and sleeping 20 ms each round, so for about 6
     * s; on timeout it returns quietly and the assertion that follows reports the failure.
     */
    private fun until(check: () -> Boolean) {
        repeat(300) { if (check()) return; shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    @Test
    fun regionDownloadsPausesResumesAndDeletes() = runBlocking {
        TestBackend.stub
        val app = RuntimeEnvironment.getApplication()
        // The smallest region by bytes keeps the download short.
        val region = BackendApi.mapRegions().regions.minBy { it.bytes }
        OfflineMaps.load(app)
        OfflineMaps.download(app, region)
        // Pausing only once percent is above 0 leaves a partial download to resume.
        until { OfflineMaps.states.value[region.id] is OfflineMaps.State.Downloading && (OfflineMaps.states.value[region.id] as OfflineMaps.State.Downloading).percent > 0 }
        OfflineMaps.pause(region.id)
        assertTrue(OfflineMaps.states.value[region.id] is OfflineMaps.State.Paused)
        // Calling download again on a Paused region resumes it until Done.
        OfflineMaps.download(app, region)
        until { OfflineMaps.states.value[region.id] is OfflineMaps.State.Done }
        assertTrue(OfflineMaps.states.value[region.id] is OfflineMaps.State.Done)
        OfflineMaps.delete(region.id)
        until { region.id !in OfflineMaps.states.value }
        assertNull(OfflineMaps.states.value[region.id])
    }
}
