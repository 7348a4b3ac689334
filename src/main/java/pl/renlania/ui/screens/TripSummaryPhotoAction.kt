/*
 * Invoking it writes this file into the shared fullPhoto state, recomposing whatever reads it.
 */
package pl.renlania.ui.screens

import androidx.compose.runtime.MutableState

internal class TripSummaryPhotoAction(private val file: String, private val fullPhoto: MutableState<String?>) : () -> Unit {
    override fun invoke() {
        fullPhoto.value = file
    }
}
