package pl.renlania.ui.screens

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

/**
 * Holds the values captured when it is built and passes them unchanged to onboardingPrimaryClick, so
 * flags like enabled, step and granted are snapshots.
 */
class OnboardingPrimaryAction(
    private val page: Int,
    private val launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    private val enabled: Boolean,
    private val onClick: () -> Unit,
    private val onBack: () -> Unit,
    private val step: Int,
    private val granted: Boolean,
    private val onSkip: () -> Unit,
    private val onResult: (Boolean) -> Unit,
    private val state: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Every call forwards the same captured arguments. Only the MutableState reflects later
     * changes.
     */
    override fun invoke() = onboardingPrimaryClick(page, launcher, enabled, onClick, onBack, step, granted, onSkip, onResult, state)
}
