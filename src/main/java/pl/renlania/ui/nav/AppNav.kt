package pl.renlania.ui.nav

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import pl.renlania.ui.screens.FeatureTarget

/** In-app navigation bus: a screen publishes a target, the consumer reads it
 *  and then clears it with [consume]. */
object AppNav {
    /**
     * Holds only the latest target; a second go before consume overwrites the first, and StateFlow
     * drops a repeat of an equal value.
     */
    private val _target = MutableStateFlow<FeatureTarget?>(null)
    val target: StateFlow<FeatureTarget?> = _target

    fun go(target: FeatureTarget) { _target.value = target }
    fun consume() { _target.value = null }
}
