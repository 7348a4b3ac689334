/*
 * Shows a full-screen map with a fixed pin in the middle and returns the point under that pin
 * through onPick. The map's starting point comes from startOverride, then from TripStore.lastFix,
 * and otherwise a fixed fallback. GMapView hands back its GMap through a callback. Until that
 * happens the map handle is null, so the location and zoom buttons do nothing and saving uses the
 * computed start point. The back button and the close icon both call onDismiss without picking
 * anything.
 */
package pl.renlania.ui.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.MyLocation
import androidx.compose.material.icons.rounded.Place
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng
import pl.renlania.data.trip.TripStore
import pl.renlania.ui.map.GMap
import pl.renlania.ui.map.GMapView
import pl.renlania.ui.theme.kora
import pl.renlania.ui.theme.kremowy
import pl.renlania.ui.theme.lasDeep
import pl.renlania.ui.theme.rdza

/**
 * Pelnoekranowy wybor polozenia wyprawy. Mapa startuje od podanych wspolrzednych
 * albo od ostatniego polozenia GPS, ale wybor nie jest ograniczony do okolicy
 * uzytkownika. Pinezka w srodku ekranu; zapis -> [onPick] (szerokosc, dlugosc).
 */
@Composable
fun LocationPickerScreen(
    startOverride: Pair<Double, Double>?, // (lat, lng) - jesli podane, ma pierwszenstwo przed ostatnim GPS
    onPick: (Double, Double) -> Unit,
    onDismiss: () -> Unit,
    title: String = "Gdzie była wyprawa?",
    hint: String = "Przesuń mapę tak, by pinezka wskazała okolicę. Wystarczy przybliżony obszar - nie musisz zdradzać dokładnej miejscówki.",
    actionLabel: String = "Ustaw tutaj",
    initialZoom: Double = 12.0,
) {
    // Przycisk wstecz zamyka wybor miejsca.
    BackHandler(onBack = onDismiss)
    // Stays null until GMapView's callback delivers the map. Every use goes through a safe call,
    // so taps made before then do nothing.
    var map by remember { mutableStateOf<GMap?>(null) }
    // This is collected as state, so a new GPS fix recomposes the screen. It also shows the "my
    // position" button once a fix exists.
    val fix by TripStore.lastFix.collectAsState()
    // Domyslny srodek: podane wspolrzedne -> ostatni GPS -> geometryczny srodek Polski.
    val defaultCenter = startOverride?.let { LatLng(it.first, it.second) }
        ?: fix?.let { LatLng(it.latitude, it.longitude) }
    // There are three stacked parts: a header, the map area, and a bottom save bar.
    Column(
        modifier = Modifier.fillMaxSize().background(kremowy),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Surface(color = kremowy, shadowElevation = 4.dp) {
            // The end padding is only 4 dp so the close button sits near the edge. The hint adds
            // its own 12 dp, giving 16 dp to match the start padding.
            Column(Modifier.fillMaxWidth().padding(start = 16.dp, top = 8.dp, end = 4.dp, bottom = 10.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The weight lets the title take all the space the close button doesn't need,
                    // which keeps the button at the end of the row.
                    Text(
                        title,
                        modifier = Modifier.weight(1f),
                        color = lasDeep, fontSize = 17.sp, fontWeight = FontWeight.Bold,
                    )
                    IconButton(onClick = onDismiss) {
                        Icon(Icons.Rounded.Close, "Zamknij", tint = lasDeep)
                    }
                }
                Text(hint, color = kora.copy(alpha = 0.75f), fontSize = 13.sp,
                    modifier = Modifier.padding(end = 12.dp))
            }
        }
        // The weight gives the map all the height left between the header and the save bar.
        Box(Modifier.weight(1f).fillMaxWidth()) {
            // With no start point known, the camera opens on the fallback point at zoom 5 instead
            // of initialZoom. This shows a wide area rather than a close-up of an arbitrary spot.
            GMapView(
                modifier = Modifier.fillMaxSize(),
                cameraPosition = CameraPosition.Builder()
                    .target(defaultCenter ?: LatLng(52.0, 19.4))
                    .zoom(if (defaultCenter != null) initialZoom else 5.0)
                    .build(),
            ) { map = it }
            // The icon is 48 dp tall and shifted up 24 dp, so its lower edge sits on the box
            // centre. That centre is the point read back as map.center.
            Icon(
                Icons.Rounded.Place,
                contentDescription = null,
                tint = rdza,
                modifier = Modifier.align(Alignment.Center).size(48.dp).offset(y = (-24).dp),
            )
            Column(
                modifier = Modifier.align(Alignment.CenterEnd).padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // This is shown only when a fix exists. It flies the camera to that fix at zoom 13
                // but doesn't pick the spot; the user still has to press save.
                fix?.let { f ->
                    MapRoundButton(icon = Icons.Rounded.MyLocation, contentDescription = "Moja pozycja",
                        onClick = { map?.animateTo(f.latitude, f.longitude, zoom = 13.0) })
                }
                // The zoom buttons get the map handle, which may still be null at this point.
                MapZoomButtons(map)
            }
        }
        Surface(color = kremowy, shadowElevation = 8.dp) {
            // The map's current centre is preferred. If the map isn't ready, defaultCenter is used
            // instead. If both are null, for example with no override and no GPS fix, the tap does
            // nothing and the screen stays open.
            Button(
                onClick = {
                    map?.center?.let { onPick(it.latitude, it.longitude) }
                        ?: defaultCenter?.let { onPick(it.latitude, it.longitude) }
                },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp)
                    .height(56.dp),
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = lasDeep, contentColor = kremowy),
            ) {
                Text(actionLabel, fontWeight = FontWeight.Bold, fontSize = 16.sp)
            }
        }
    }
}
