/*
 * Tears down a camera session when its Compose effect is disposed: it unbinds the provider's use
 * cases, then shuts down the executor.
 */
package pl.renlania.ui.screens

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.compose.runtime.DisposableEffectResult
import java.util.concurrent.ExecutorService
import kotlin.jvm.internal.Ref

internal class CameraDisposable(
    private val provider: Ref.ObjectRef<ProcessCameraProvider?>,
    private val executor: ExecutorService,
) : DisposableEffectResult {

    override fun dispose() {
        provider.element?.unbindAll()
        executor.shutdown()
    }
}
