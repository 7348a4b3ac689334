/*
 * Has the shape of a Compose DisposableEffect body. When invoked with the effect scope, it
 * forwards the captured context, back callback, preview view, scale, capturing and hint state,
 * lifecycle owner and image capture to onDisposeEffect, and returns that result.
 */
package pl.renlania.ui.screens

import android.content.Context
import androidx.camera.core.ImageCapture
import androidx.camera.view.PreviewView
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner

internal class LiveIdentifyDisposer(
    private val context: Context,
    private val onBack: () -> Unit,
    private val previewView: PreviewView,
    private val scale: Float,
    private val capturing: MutableState<Boolean>,
    private val hint: MutableState<String>,
    private val owner: LifecycleOwner,
    private val capture: ImageCapture,
) : (DisposableEffectScope) -> DisposableEffectResult {

    /**
     * Each call passes the same constructor values; only the scope differs.
     */
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult =
        onDisposeEffect(
            context,
            onBack,
            previewView,
            scale,
            capturing,
            hint,
            owner,
            capture,
            scope,
        )
}
