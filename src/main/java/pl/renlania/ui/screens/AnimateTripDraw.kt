/*
 * Draws the trip from its current progress to 1 over 2.6 seconds, starting fast and slowing near
 * the end.
 */
package pl.renlania.ui.screens

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween

internal suspend fun animateTripDraw(draw: Animatable<Float, AnimationVector1D>) {
    draw.animateTo(1f, tween(2600, easing = FastOutSlowInEasing))
}
