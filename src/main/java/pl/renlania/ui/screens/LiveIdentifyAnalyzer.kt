/*
 * Adapts per-frame camera analysis to CameraX's ImageAnalysis.Analyzer by passing each frame, with
 * all constructor state, to analyzeFrame. The Ref holders are mutable and shared, so analysis
 * time, frame count, last frame time and the latest guesses persist between frames and stay
 * visible to the code that created them. The two MutableState values let the analysis read or
 * update Compose state.
 */
package pl.renlania.ui.screens

import android.content.Context
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.view.PreviewView
import androidx.compose.runtime.MutableState
import java.util.concurrent.Executor
import kotlin.jvm.internal.Ref
import pl.renlania.data.atlas.PhotoGuess

internal class LiveIdentifyAnalyzer(
    private val lastAnalysisTime: Ref.LongRef,
    private val previewView: PreviewView,
    private val scale: Float,
    private val context: Context,
    private val frameCount: Ref.IntRef,
    private val lastFrameTime: Ref.LongRef,
    private val latestResult: Ref.ObjectRef<List<PhotoGuess>>,
    private val executor: Executor,
    private val capturing: MutableState<Boolean>,
    private val hint: MutableState<String>,
) : ImageAnalysis.Analyzer {

    override fun analyze(proxy: ImageProxy) =
        analyzeFrame(
            lastAnalysisTime,
            previewView,
            scale,
            context,
            frameCount,
            lastFrameTime,
            latestResult,
            executor,
            capturing,
            hint,
            proxy,
        )
}
