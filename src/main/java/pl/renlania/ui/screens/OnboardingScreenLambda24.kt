package pl.renlania.ui.screens

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

/**
 * Holds the values captured when it is built and passes them unchanged to onboardingLambda24, so
 * flags like enabled, step and granted are snapshots.
 */
class OnboardingScreenLambda24(
    private val page: Int,
    private val launcher: ManagedActivityResultLauncher<*, *>,
    private val enabled: Boolean,
    private val onClick: Function0<*>,
    private val onBack: Function0<*>,
    private val step: Int,
    private val granted: Boolean,
    private val onSkip: Function0<*>,
    private val onResult: Function1<*, *>,
    private val state: MutableState<*>,
) : Function0<Any?> {
    /**
     * Every call forwards the same captured arguments. Only the MutableState reflects later
     * changes.
     */
    override fun invoke(): Any? = onboardingLambda24(page, launcher, enabled, onClick, onBack, step, granted, onSkip, onResult, state)
}
