/*
 * Turns a list of saved spots into rows for a lazy list. The content lambda looks up the spot at
 * the given index and shows it as a SimpleHit with a star, the spot's name and its note. A tap
 * runs close first, then passes the spot to onMySpot.
 */
package pl.renlania.ui.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import pl.renlania.data.spots.MySpot

// Wiersz listy dla zapisanej miejscówki; pusta notatka zastępowana jest domyślnym podpisem.
private class PlaceSearchItemContent(list: List<MySpot>, function0: () -> Unit, function1: (MySpot) -> Unit) {
    private val close: () -> Unit
    private val items: List<MySpot>
    private val onMySpot: (MySpot) -> Unit

    init {
        items = list
        close = function0
        onMySpot = function1
    }

    /**
     * The index must lie within items, because items.get throws for any other value.
     */
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val s: MySpot = items.get(index)
        SimpleHit(
            "⭐",
            s.name,
            run {
                val note: String? = s.note
                (if (note == null) null else if (note.isBlank()) null else note)
                    ?: "Twoja miejscówka"
            },
            remember(close, onMySpot, s) { { close(); onMySpot(s) } }
        )
    }
}
