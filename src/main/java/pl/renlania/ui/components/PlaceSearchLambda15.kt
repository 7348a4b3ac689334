package pl.renlania.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import pl.renlania.data.atlas.Species
import pl.renlania.data.places.Places
import pl.renlania.data.spots.MySpot
import pl.renlania.ui.screens.Feature

// Treść panelu wyszukiwania przekazywana jako lambda komponowalna.
internal class PlaceSearchLambda15(
    private val controller: SoftwareKeyboardController?,
    private val requester: FocusRequester,
    private val flag: Boolean,
    private val query: MutableState<*>,
    private val expanded: MutableState<*>,
    private val focused: MutableState<*>,
    private val spots: List<MySpot>,
    private val species: List<Species>,
    private val onMySpot: (MySpot) -> Unit,
    private val places: List<Places.Place>,
    private val onSpecies: (Species) -> Unit,
    private val features: List<Feature>,
    private val close: () -> Unit,
    private val onPick: (Places.Place) -> Unit
) : Function2<Composer?, Int, Unit> {
    /**
     * Compose calls this with the current composer and a bitmask of changed parameters, and both
     * go straight into placeSearchContent.
     */
    override fun invoke(composer: Composer?, changed: Int) {
        // All fourteen captured values are forwarded in constructor order, so a reordered field
        // would pass the wrong list or callback silently.
        placeSearchContent(controller, requester, flag, query, expanded, focused, spots, species, onMySpot, places, onSpecies, features, close, onPick, composer, changed)
    }
}
