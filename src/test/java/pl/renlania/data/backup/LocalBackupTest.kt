/*
 * Checks the local backup round trip on Robolectric. A spot, a trip file, a trip photo and two
 * preference keys are written into the app's storage, exported to a zip in the cache, wiped, then
 * read back with peek and restore. After the restore, theme_mode comes back, while
 * update_last_check keeps the value it was given after the wipe. The second test passes a plain
 * text file to peek and expects a refusal.
 */
package pl.renlania.data.backup

import android.net.Uri
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pl.renlania.awaitFile
import pl.renlania.data.spots.MySpotsStore
import pl.renlania.restart

@RunWith(RobolectricTestRunner::class)
class LocalBackupTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun exportedTripsAndSpotsRestoreAndPeekReadsInfo() = runBlocking {
        // Re-initialises MySpotsStore against this app before the add; the same call after the
        // restore makes the store read the restored file.
        restart(MySpotsStore, "file") { MySpotsStore.init(app) }
        MySpotsStore.add("Pod dębem", 52.3, 20.8)
        val spots = File(app.filesDir, "spots/my_spots.json")
        // The export must not start until the spot's JSON is on disk, or the zip could hold no
        // spot.
        awaitFile(spots)
        File(app.filesDir, "trips/photos").mkdirs()
        File(app.filesDir, "trips/1754000000000.json").writeText("{}")
        File(app.filesDir, "trips/photos/a.jpg").writeBytes(byteArrayOf(1, 2, 3))
        app.getSharedPreferences("renlania", 0).edit().putString("theme_mode", "DARK")
            .putLong("update_last_check", 7).commit()

        val zip = Uri.fromFile(File(app.cacheDir, LocalBackup.suggestedName()))
        val exported = LocalBackup.export(app, zip).getOrThrow()
        // The counts come in the order trips, spots, photos: one trip JSON, one saved spot and
        // a.jpg.
        assertEquals(listOf(1, 1, 1), listOf(exported.trips, exported.spots, exported.photos))

        File(app.filesDir, "trips").deleteRecursively()
        spots.delete()
        // After this, theme_mode is gone and update_last_check is 9.
        app.getSharedPreferences("renlania", 0).edit().clear().putLong("update_last_check", 9).commit()

        // peek only reads the zip's info, so it must match export's result even with the files
        // already deleted.
        assertEquals(exported, LocalBackup.peek(app, zip).getOrThrow())
        LocalBackup.restore(app, zip).getOrThrow()
        assertTrue(File(app.filesDir, "trips/1754000000000.json").exists())
        // The three bytes written before the export.
        assertEquals(3, File(app.filesDir, "trips/photos/a.jpg").length())
        restart(MySpotsStore, "file") { MySpotsStore.init(app) }
        assertEquals("Pod dębem", MySpotsStore.spots.value.single().name)
        val prefs = app.getSharedPreferences("renlania", 0)
        assertEquals("DARK", prefs.getString("theme_mode", null))
        // The restore leaves update_last_check at 9, the value set after the wipe, not the
        // exported 7.
        assertEquals(9L, prefs.getLong("update_last_check", 0))
    }

    @Test
    fun fileThatIsNotABackupIsRefused() = runBlocking {
        val other = File(app.cacheDir, "inne.zip").apply { writeText("nie zip") }
        val e = LocalBackup.peek(app, Uri.fromFile(other)).exceptionOrNull()
        // The text is not a zip, so the Result from peek must hold an exception whose message
        // starts with the refusal prefix.
        assertTrue(e?.message?.startsWith("to nie jest kopia") == true)
    }
}
