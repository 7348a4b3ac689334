/*
 * Finishes a still capture. On success it imports the saved file through FindPhotos in a
 * coroutine; on failure it deletes the file. Either way it clears the capturing flag, then reports
 * the stored result (or null) together with the guess list fixed at construction.
 */
package pl.renlania.ui.screens

import android.content.Context
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pl.renlania.data.atlas.PhotoGuess
import pl.renlania.data.trip.FindPhotos

internal class LiveIdentifyCaptureCallback(
    private val scope: CoroutineScope,
    private val context: Context,
    private val file: File,
    private val onCapture: (String?, List<PhotoGuess>) -> Unit,
    private val frozen: List<PhotoGuess>,
    private val capturing: MutableState<Boolean>,
) : ImageCapture.OnImageSavedCallback {

    /**
     * The flag is cleared only after the import finishes, so it stays set while the import runs.
     */
    override fun onImageSaved(output: ImageCapture.OutputFileResults) = scope.launch {
        val stored = FindPhotos.importCapture(context, file)
        capturing.value = false
        onCapture(stored, frozen)
    }.let {}

    override fun onError(exception: ImageCaptureException) {
        file.delete()
        capturing.value = false
        onCapture(null, frozen)
    }
}
