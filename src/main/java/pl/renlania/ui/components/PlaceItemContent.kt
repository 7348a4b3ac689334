/*
 * Renders the place at a list index as a row, giving it the pair that center returns when the item
 * composes.
 */
package pl.renlania.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import pl.renlania.data.places.Places

internal class PlaceItemContent(
    private val items: List<Places.Place>,
    private val center: () -> Pair<Double, Double>,
    private val close: () -> Unit,
    private val onPick: (Places.Place) -> Unit
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val pl = items[index]
        // The click runs close before onPick, so the list is dismissed before the chosen place is
        // handed on.
        PlaceRow(pl, center(), { close()
            onPick(pl) })
    }
}
