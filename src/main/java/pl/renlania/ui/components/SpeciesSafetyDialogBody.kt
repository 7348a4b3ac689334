package pl.renlania.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import pl.renlania.data.atlas.Species

/**
 * Captures the card's arguments so the content can be handed to Compose as a
 * composable lambda without arguments.
 */
private class SpeciesSafetyDialogBody(
    private val color: Long,
    private val species: Species,
    private val firstText: String,
    private val secondText: String,
    private val firstAction: () -> Unit,
    private val secondAction: () -> Unit,
    private val thirdAction: () -> Unit,
) : @Composable () -> Unit {
    /** [color] holds the packed bits of a Compose Color. */
    @Composable
    override fun invoke() {
        // toULong reinterprets the same 64 bits, so a negative Long still yields the packed Color.
        SpeciesSafetyDialogContent(Color(color.toULong()), species, firstText, secondText, firstAction, secondAction, thirdAction)
    }
}
