/*
 * Staggers forecast art animations by index, springing each value to 1 after a delay.
 */
package pl.renlania.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import kotlinx.coroutines.delay

internal suspend fun animateForecastArt(index: Int, animatable: Animatable<Float, AnimationVector1D>) {
    // Index 2 waits 2 * 220 + 250 = 690 ms.
    delay(index * 220L + 250L)
    animatable.animateTo(1f, spring(dampingRatio = 0.45f, stiffness = 300f))
}
