/*
 * Round cream buttons drawn over the map: MapRoundButton is a 44 dp circular Surface that forwards
 * taps, and MapZoomButtons stacks two of them 10 dp apart to zoom the given map in and out.
 */
package pl.renlania.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import pl.renlania.ui.map.GMap
import pl.renlania.ui.theme.kremowy
import pl.renlania.ui.theme.lasDeep

/** Okrągły przycisk nad mapą. */
@Composable
fun MapRoundButton(icon: ImageVector, contentDescription: String, onClick: () -> Unit) {
    Surface(
        onClick = onClick,
        shape = CircleShape,
        color = kremowy,
        shadowElevation = 4.dp,
        modifier = Modifier.size(44.dp),
    ) {
        Icon(icon, contentDescription, Modifier.padding(10.dp), lasDeep)
    }
}

/** Przybliż / oddal; przed gotowością mapy nic nie robią. */
@Composable
fun MapZoomButtons(map: GMap?) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // The map is null until GMapView reports it ready, so taps before then do nothing; each
        // tap passes one step, plus or minus 1.0, to zoomBy.
        MapRoundButton(Icons.Rounded.Add, "Przybliż") { map?.zoomBy(1.0) }
        MapRoundButton(Icons.Rounded.Remove, "Oddal") { map?.zoomBy(-1.0) }
    }
}
