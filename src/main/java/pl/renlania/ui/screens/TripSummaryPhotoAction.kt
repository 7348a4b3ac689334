package pl.renlania.ui.screens

/**
 * Opens the full-size view by writing this photo's path into shared state.
 */
internal  class TripSummaryPhotoAction(private val file : kotlin.String,private val fullPhoto : androidx.compose.runtime.MutableState<kotlin.String?>) : kotlin.jvm.functions.Function0<kotlin.Unit> {
    override fun invoke() {
        fullPhoto.value = file
    }
}
