/*
 * Acts as a Compose disposable effect result: on disposal it deletes the latest photo unless the
 * handover flag is set.
 */
package pl.renlania.ui.screens

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import pl.renlania.data.trip.FindPhotos

/** Usuwa ostatnie zdjęcie przy opuszczeniu ekranu, jeśli nie zostało przekazane dalej. */
class IdentifyScreenPhotoCleanup(
    private val context: Context,
    private val handedOver: MutableState<Boolean>,
    private val latestPhoto: State<String?>,
) : DisposableEffectResult {
    override fun dispose() {
        // Both states are read at dispose time, so the newest photo and flag decide.
        if (!handedOver.value) {
            FindPhotos.delete(context, latestPhoto.value)
        }
    }
}
