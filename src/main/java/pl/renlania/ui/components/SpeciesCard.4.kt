package pl.renlania.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import pl.renlania.data.atlas.Edibility
import pl.renlania.data.atlas.Species

/** Background colour of the banner for deadly species. */
val SmiertelonyBannerBg = Color(0xFF7A3A00)

/**
 * Renders one badge card per entry, in list order; tapping a card reports that entry's species
 * through onOpen.
 */
@Composable
fun SpeciesWithCountBadges(species: List<Triple<Species, Int, Int>>, onOpen: (Species) -> Unit) {
    // Each triple carries the species and two counts passed on as cBubble and cChunk; an empty
    // list renders nothing.
    species.forEach { (s, cBubble, cChunk) ->
        SpeciesCardWithBadges(
            species = s,
            cBubble = cBubble,
            cChunk = cChunk,
            onClick = { onOpen(s) },
        )
    }
}

/**
 * Warning dialog for a species that does not go into the basket: deadly,
 * poisonous, protected or inedible.
 */
@Composable
fun SpeciesSafetyDialog(
    species: Species,
    onObserve: () -> Unit,
    onOpenCard: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Protected species that are not dangerous get the protected colour;
    // dangerous ones keep the colour of their edibility.
    val bannerColor =
        when {
            species.protected && !species.edibility.dangerous ->
                protectedColor
            else -> species.edibility.color
        }
    val categoryLabel =
        when {
            // Branch order sets precedence: a protected species that is also deadly or poisonous
            // shows the danger label, and the protected label appears only for non-dangerous
            // species.
            species.edibility == Edibility.SMIERTELNY -> "STOP - śmiertelnie trujący"
            species.edibility == Edibility.TRUJACY -> "Trujący - nie zbieraj"
            species.protected -> "Gatunek chroniony"
            else -> "Niejadalny"
        }
    val bodyText =
        when {
            // Same precedence as the label, so the heading and the text never disagree about why
            // the species is kept out of the basket.
            species.edibility == Edibility.SMIERTELNY ->
                "${species.full} może zabić. " +
                    "Nie zbieraj go i nie wkładaj do koszyka z innymi grzybami. " +
                    "Jeśli go dotykałeś - umyj ręce przed jedzeniem."
            species.edibility == Edibility.TRUJACY ->
                "${species.full} wywołuje zatrucie. Nie trafi do koszyka."
            species.protected ->
                "${species.full} jest pod ochroną - zbiór jest zabroniony. " +
                    "Zostaw go w lesie."
            else ->
                "${species.full} nie nadaje się do jedzenia, więc nie trafi do koszyka."
        }
    Dialog(
        onDismissRequest = onDismiss,
        properties =
            DialogProperties(
                usePlatformDefaultWidth = false,
            ),
    ) {
        Surface(
            modifier = Modifier.fillMaxWidth(0.92f).padding(8.dp),
            shape = RoundedCornerShape(24.dp),
            color = MaterialTheme.colorScheme.surface,
        ) {
            // The 16 dp spacers keep the header, body and buttons visually separated.
            Column {
                SpeciesSafetyDialogHeader(bannerColor, categoryLabel, species)
                Spacer(Modifier.height(16.dp))
                SpeciesSafetyDialogBody(bodyText, onObserve, species)
                Spacer(Modifier.height(16.dp))
                SpeciesSafetyDialogButtons(onOpenCard, onObserve, onDismiss)
            }
        }
    }
}
