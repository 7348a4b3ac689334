package pl.renlania.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import pl.renlania.data.atlas.Species
import pl.renlania.data.trip.Trip
import pl.renlania.ui.theme.kora
import pl.renlania.ui.theme.kremowy
import pl.renlania.ui.theme.lasDeep

// Body of the safety dialog: a coloured header with the species thumb and title,
// then the description, the species warning if it has one, and three actions.
@Composable
private fun SpeciesSafetyDialogContent(
    color: Color,
    species: Species,
    title: String,
    description: String,
    onLearn: () -> Unit,
    onKeep: () -> Unit,
    onReport: () -> Unit,
) {
    val shape = RoundedCornerShape(28.dp)
    Surface(
        modifier = Modifier.padding(20.dp).fillMaxWidth(),
        shape = shape,
        color = kremowy,
    ) {
        // No clip is applied here; the header's background is bounded by the Surface shape, which
        // rounds the header's top corners along with the card.
        Column(
            horizontalAlignment = Alignment.Start,
        ) {
            // The header fills the width and is painted before its padding is applied, so the
            // colour reaches the card edges while the thumb and title sit 20dp inside.
            Column(
                modifier = Modifier.fillMaxWidth().background(color).padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The thumb is clipped to a circle over a cream background, so the species image
                // shows as a round badge on the coloured header; the last two arguments are passed
                // as 0.dp and 0.66f.
                SpeciesThumb(
                    species,
                    Modifier.size(96.dp).clip(CircleShape).background(kremowy),
                    0.dp,
                    0.66f,
                )
                // White text is used because the title sits on the caller's header colour rather
                // than on the cream card.
                Text(
                    text = title,
                    modifier = Modifier.padding(top = 10.dp),
                    color = Color.White,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = TextAlign.Center,
                )
            }
            Column(
                modifier = Modifier.padding(20.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = description,
                    color = kora,
                    fontSize = 15.sp,
                )
                // Nothing is drawn when the species has no warning, so the buttons then follow the
                // description directly; the warning reuses the header colour.
                species.warning?.let { warning ->
                    Text(
                        text = warning,
                        modifier = Modifier.padding(top = 8.dp),
                        color = color,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
                // The primary action spans the full width at a fixed 50dp height and sits 16dp
                // below the description or warning.
                Button(
                    onClick = {
                        onLearn()
                    },
                    modifier = Modifier.fillMaxWidth().padding(top = 16.dp).height(50.dp),
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = lasDeep,
                        contentColor = kremowy,
                    ),
                    content = `ComposableSingletons$SpeciesCardKt`.INSTANCE.`getLambda$_781725235$app_webRelease`(),
                )
                // Both text buttons take weight 1, so they split the row width evenly whatever
                // their labels measure.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    TextButton(
                        onClick = {
                            onKeep()
                        },
                        modifier = Modifier.weight(1.0f),
                        content = `ComposableSingletons$SpeciesCardKt`.INSTANCE.`getLambda$_131234946$app_webRelease`(),
                    )
                    TextButton(
                        onClick = {
                            onReport()
                        },
                        modifier = Modifier.weight(1.0f),
                        content = `ComposableSingletons$SpeciesCardKt`.INSTANCE.`getLambda$2004936053$app_webRelease`(),
                    )
                }
            }
        }
    }
}

/**
 * Writing the value replaces the whole list, so readers of this state recompose with the new list.
 */
private fun setStackList(state: MutableState<List<String>>, list: List<String>) {
    state.value = list
}

/**
 * Reading state.value inside composition subscribes the caller, so it recomposes when the trip
 * changes.
 */
private fun readTrip(state: State<Trip>): Trip {
    return state.value
}

private fun readStrings(state: State<List<String>>): List<String> {
    return state.value
}

private fun readTrips(state: State<List<Trip>>): List<Trip> {
    return state.value
}

private fun setText(state: MutableState<String>, s: String) {
    state.value = s
}
