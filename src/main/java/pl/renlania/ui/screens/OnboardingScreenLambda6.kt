package pl.renlania.ui.screens

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import pl.renlania.data.maps.OfflineMaps

/**
 * Bundles the map state, context and screen states for a three-argument callback that forwards
 * everything to onboardingLambda6.
 */
class OnboardingScreenLambda6(
    private val mapState: OfflineMaps.State,
    private val context: Context,
    private val isOpen: MutableState<*>,
    private val isLoading: MutableState<*>,
    private val progress: State<*>,
    private val isDownloaded: MutableState<*>,
    private val progressValue: State<*>,
    private val showDialog: MutableState<*>,
    private val selected: MutableState<*>,
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * The casts fix the argument order as Int, Composer, Int. Any other types throw
     * ClassCastException before onboardingLambda6 runs.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? = onboardingLambda6(mapState, context, isOpen, isLoading, progress, isDownloaded, progressValue, showDialog, selected, p1 as Int, p2 as Composer, p3 as Int)
}
