package pl.renlania.ui.components

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import pl.renlania.data.trip.Trip
import pl.renlania.data.trip.TripPhoto

/**
 * Composable body for the trip share dialog as a class, so it captures its state once and forwards
 * everything to tripShareContent.
 */
class TripShareContentLambda(
    private val photos: List<TripPhoto>,
    private val selection: MutableState<List<String>>,
    private val trip: Trip,
    private val shareEnabled: Boolean,
    private val dialogState: State<*>,
    private val photoSelection: MutableState<List<String>>,
    private val pendingShare: MutableState<Boolean>,
    private val onDismiss: () -> Unit,
    private val context: Context,
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // p1 and p2 are the composer and its change flags, and are passed last, unchanged.
        tripShareContent(
            photos,
            selection,
            trip,
            shareEnabled,
            dialogState,
            photoSelection,
            pendingShare,
            onDismiss,
            context,
            p1,
            p2,
        )
    }
}
