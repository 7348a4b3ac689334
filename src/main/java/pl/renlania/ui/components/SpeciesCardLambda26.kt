package pl.renlania.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import pl.renlania.data.atlas.Species

/**
 * Captures the card's arguments so the content can be handed to Compose as a two-argument
 * composable lambda.
 */
private class SpeciesCardLambda26(color: Long, species: Species, firstText: String, secondText: String, firstAction: Function0<Unit>, secondAction: Function0<Unit>, thirdAction: Function0<Unit>) : @Composable () -> Unit {
    private val color: Long
    private val species: Species
    private val firstText: String
    private val secondText: String
    private val firstAction: Function0<Unit>
    private val secondAction: Function0<Unit>
    private val thirdAction: Function0<Unit>

    init {
        this.color = color
        this.species = species
        this.firstText = firstText
        this.secondText = secondText
        this.firstAction = firstAction
        this.secondAction = secondAction
        this.thirdAction = thirdAction
    }

    /** [color] holds the packed bits of a Compose Color. */
    @Composable
    override fun invoke() {
        SpeciesSafetyDialogContent(Color(color.toULong()), species, firstText, secondText, firstAction, secondAction, thirdAction)
    }
}
