/*
 * Tests the identify tab and its on-device model on Robolectric with the stubbed backend.
 * ModelDownloadService downloads the model into a part file, the result is checked against the
 * manifest's sha256, and it ends as the model file, compared byte for byte with served. The photo
 * tests write a flat-coloured JPEG, feed it to IdentifyTab through a gallery result and wait for
 * the ranked guesses. The question tests tap answer labels until a STOP card or a To ten button
 * shows. @Before releases PhotoClassifier and re-initialises AiModel and TripStore.
 */
package pl.renlania.ui.screens

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import pl.renlania.TestBackend
import pl.renlania.awaitMain
import pl.renlania.data.atlas.AiModel
import pl.renlania.data.atlas.Form
import pl.renlania.data.atlas.Hue
import pl.renlania.data.atlas.ModelDownloadService
import pl.renlania.data.atlas.PhotoClassifier
import pl.renlania.data.atlas.Species
import pl.renlania.data.atlas.Substrate
import pl.renlania.data.atlas.Underside
import pl.renlania.data.trip.TripStore
import pl.renlania.hosted
import pl.renlania.restart

// Photos are drawn and read back pixel by pixel, which needs Robolectric's native graphics.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class IdentifyTest {
    private val app = RuntimeEnvironment.getApplication()
    private val compose = createAndroidComposeRule<ComponentActivity>()
    @get:Rule val rules = hosted(compose)
    /**
     * The model bytes as the stub serves them, read from the test resources, for comparison with
     * the downloaded file.
     */
    private val served = javaClass.getResourceAsStream("/stubs/backend/model/species.onnx")!!.readBytes()
    /**
     * Counts calls to onPhotoSaved.
     */
    private var saved = 0

    @Before
    fun stores() {
        TestBackend.stub
        PhotoClassifier.release()
        AiModel.init(app)
        restart(TripStore, "dir") { TripStore.init(app) }
    }

    /**
     * Starts the download, runs the service from its recorded intent, then polls up to 300 rounds
     * of 20 ms until the state leaves Downloading, with no failure on timeout.
     */
    private fun runDownloadService() {
        AiModel.startDownload(app)
        Robolectric.buildService(ModelDownloadService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        repeat(300) { if (AiModel.state.value !is AiModel.State.Downloading) return; shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    /**
     * r, g and b are 0 to 1 floats, as Color.rgb's float overload takes them.
     */
    private fun showWithPhoto(r: Float, g: Float, b: Float) {
        compose.setContent { IdentifyTab(onPhotoSaved = { saved++ }, onOpenAtlas = {}) }
        val file = File(app.cacheDir, "mushroom.jpg")
        // Quality 95 keeps the flat colour close to the given values after JPEG compression.
        file.outputStream().use { Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).apply { eraseColor(android.graphics.Color.rgb(r, g, b)) }
            .compress(Bitmap.CompressFormat.JPEG, 95, it) }
        compose.onNodeWithText("Z galerii").performClick()
        val request = shadowOf(compose.activity).nextStartedActivityForResult
        shadowOf(compose.activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    @Test
    fun theModelDownloadsIsCheckedByItsSha256ResumesAndIsDeleted() {
        val manifest = runBlocking { AiModel.fetchManifest() }
        AiModel.dir(app).mkdirs()
        // Tags the part file with the current manifest's sha256, so the service takes it as a part
        // of this model.
        File(AiModel.dir(app), "part-version").writeText(manifest.sha256)
        // A full-length part made only of 7s: the hash check fails, the state is Failed and the
        // part is deleted.
        AiModel.partFile(app).writeBytes(ByteArray(served.size) { 7 })
        runDownloadService()
        assertTrue(AiModel.state.value is AiModel.State.Failed)
        assertFalse(AiModel.partFile(app).exists())

        // The first half of the real bytes: resuming with the rest must give exactly served and
        // Ready.
        AiModel.partFile(app).writeBytes(served.copyOf(served.size / 2))
        runDownloadService()
        assertTrue(AiModel.state.value is AiModel.State.Ready)
        assertArrayEquals(served, AiModel.modelFile(app).readBytes())

        // delete sets the state to Missing and removes the model file.
        AiModel.delete(app)
        assertTrue(AiModel.state.value is AiModel.State.Missing)
        assertFalse(AiModel.modelFile(app).exists())
    }

    @Test
    fun aPhotoInTheColoursOfAChanterelleMakesItTheTopGuess() {
        runDownloadService()
        // An orange-yellow of 0.95, 0.65, 0.10, for which the top guess must be kurka.
        showWithPhoto(0.95f, 0.65f, 0.10f)
        // Guess lines read as the full name followed by " · "; the test waits for kurka's line,
        // then checks it is the first such node.
        compose.awaitMain { compose.onAllNodesWithText("${Species.of("kurka").full} · ", substring = true).fetchSemanticsNodes().isNotEmpty() }
        val texts = compose.onAllNodesWithText(" · ", substring = true).fetchSemanticsNodes()
        assertTrue(texts.first().config.toString().contains(Species.of("kurka").full))
    }

    @Test
    fun theTraitsOfADeadlySpeciesEndInTheStopCard() {
        compose.setContent { IdentifyTab(onPhotoSaved = {}, onOpenAtlas = {}) }
        // The photo-free question path; the listed answers are tapped in order, then Nie wiem
        // three times.
        compose.onNodeWithText("Bez zdjęcia - pytania").performScrollTo().performClick()
        listOf(Substrate.ZIEMIA.label, Form.KAPELUSZ.label, Underside.BLASZKI.label, "Tak - worek lub bulwa", "Tak",
            Hue.OLIWKOWY.label, Hue.BIALY.label).forEach { compose.onNodeWithText(it).performScrollTo().performClick() }
        repeat(3) { compose.onNodeWithText("Nie wiem").performScrollTo().performClick() }
        compose.onNodeWithText("STOP", substring = true).assertExists()
        // The STOP card names sromotnikowy, marked with ☠.
        compose.onNodeWithText("☠ ${Species.of("sromotnikowy").full}").assertExists()
    }

    @Test
    fun confirmingACandidateAddsAFindWithThePhotoToTheTrip() {
        runDownloadService()
        TripStore.start()
        showWithPhoto(0.95f, 0.65f, 0.10f)
        compose.awaitMain { compose.onAllNodesWithText("${Species.of("kurka").full} · ", substring = true).fetchSemanticsNodes().isNotEmpty() }
        // Goes on from the photo's guesses to the questions.
        compose.onNodeWithText("Dalej - pytania").performScrollTo().performClick()
        // Answers Nie wiem until at least one To ten button appears.
        while (compose.onAllNodesWithText("To ten").fetchSemanticsNodes().isEmpty()) compose.onNodeWithText("Nie wiem").performScrollTo().performClick()
        compose.onAllNodesWithText("To ten").onFirst().performScrollTo().performClick()
        // Confirming saves the photo; the wait ends once onPhotoSaved has fired once.
        compose.awaitMain { saved == 1 }
        val find = TripStore.active.value!!.finds.single()
        assertEquals("kurka", find.species)
        // The find must be kurka, marked identified and linked to a photo.
        assertTrue(find.identified && find.photo != null)
    }
}
