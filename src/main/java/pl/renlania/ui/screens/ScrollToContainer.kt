/*
 * Smoothly scrolls the column so that the window Y position y ends up at the column's top edge.
 */
package pl.renlania.ui.screens

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableFloatState

internal suspend fun scrollToContainer(scroll: ScrollState, y: Float, containerTop: MutableFloatState) {
    // Adds y's offset from the column top to the current scroll and clamps at 0; for example, 300
    // + (500 - 120) = 680.
    val target = (scroll.value + (y - privacyScreenContainerTop(containerTop))).toInt().coerceAtLeast(0)
    scroll.animateScrollTo(target)
}

/** Pozycja Y przewijanej kolumny w oknie. */
internal fun privacyScreenContainerTop(containerTop: MutableFloatState): Float = containerTop.floatValue
