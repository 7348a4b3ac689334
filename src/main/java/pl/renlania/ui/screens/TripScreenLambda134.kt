package pl.renlania.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer

/**
 * Binds one trip, its content slot and the screen's expanded, editing, draft, saving and photo
 * states, so the column body can be passed around as a single composable lambda.
 */
internal  class TripScreenLambda134(private val trip : pl.renlania.data.trip.Trip,private val content : kotlin.Function3<androidx.compose.foundation.layout.ColumnScope, androidx.compose.runtime.Composer, kotlin.Int, kotlin.Unit>,private val expanded : androidx.compose.runtime.MutableState<kotlin.Boolean>,private val editing : androidx.compose.runtime.MutableState<kotlin.Boolean>,private val draft : androidx.compose.runtime.MutableState<pl.renlania.data.trip.Trip?>,private val saving : androidx.compose.runtime.MutableState<kotlin.Boolean>,private val photos : androidx.compose.runtime.MutableState<kotlin.collections.List<java.io.File>>) : Function3<androidx.compose.foundation.layout.ColumnScope, androidx.compose.runtime.Composer, kotlin.Int, Unit> {
    /**
     * Only forwards to tripColumnContent. The scope, composer and changed flags are passed through
     * untouched.
     */
    override fun invoke(scope : ColumnScope, composer : Composer, changed : Int) : Unit =
        tripColumnContent(trip, content, expanded, editing, draft, saving, photos, scope, composer, changed)
}
