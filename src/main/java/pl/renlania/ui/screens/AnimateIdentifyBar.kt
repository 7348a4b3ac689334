/*
 * Fills the bar at index to value over 900 ms after a staggered delay.
 */
package pl.renlania.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import kotlinx.coroutines.delay

internal suspend fun animateIdentifyBar(index: Int, bars: List<Animatable<Float, AnimationVector1D>>, value: Float) {
    // Index 1 waits 580 ms, and index must be a valid position in bars.
    delay(index * 180L + 400L)
    bars[index].animateTo(value, tween(900))
}
