/*
 * Hosts a MapLibre MapView inside Compose. The view is created once, follows the host lifecycle
 * and gets the start camera on its first getMapAsync. Each time the map or the dark flag changes,
 * a style is loaded, and a new GMap is built and passed to the latest onReady. The last GMap is
 * kept so that the missing-image listener can ask its imageFactory.
 */
package pl.renlania.ui.map

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.google.gson.JsonObject
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.maps.MapView
import org.maplibre.android.maps.Style
import org.maplibre.geojson.Feature
import org.maplibre.geojson.Point
import pl.renlania.ui.theme.Palette

/**
 * Mapa MapLibre w Compose: startuje od [cameraPosition], ładuje styl z [MapStyle] dla bieżącej
 * palety i po każdym załadowaniu stylu oddaje [GMap]; po zmianie motywu styl jest ładowany
 * ponownie, a [GMap.isRestyle] mówi, że to nie pierwszy raz.
 */
@Composable
fun GMapView(
    modifier: Modifier = Modifier,
    cameraPosition: CameraPosition,
    onReady: (GMap) -> Unit,
) {
    val context = LocalContext.current
    val density = LocalDensity.current.density
    val dark = Palette.dark
    val ready by rememberUpdatedState(onReady)
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // MapStyle.init runs before the first MapView is built, and remember keeps that view across
    // recompositions, so lifecycle forwarding, listeners and the camera all act on one instance.
    val view = remember { MapStyle.init(context); MapView(context).apply { onCreate(null) } }
    var map by remember { mutableStateOf<MapLibreMap?>(null) }
    // The GMap of the last loaded style; brakujące obrazy bierze z jego imageFactory.
    val current = remember { arrayOfNulls<GMap>(1) }

    DisposableEffect(lifecycle) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> view.onStart()
                Lifecycle.Event.ON_RESUME -> view.onResume()
                Lifecycle.Event.ON_PAUSE -> view.onPause()
                Lifecycle.Event.ON_STOP -> view.onStop()
                else -> Unit
            }
        }
        // A lifecycle registry brings a new observer up to the current state, so a view added
        // while the screen is already resumed still receives ON_START and ON_RESUME. Disposal
        // removes the observer and destroys the view.
        lifecycle.addObserver(observer)
        onDispose {
            lifecycle.removeObserver(observer)
            view.onDestroy()
        }
    }
    AndroidView(factory = { view }, modifier = modifier)
    // Keyed on view, this runs once: the listener and the initial camera are set a single time, so
    // later cameraPosition arguments are ignored.
    LaunchedEffect(view) {
        view.addOnStyleImageMissingListener { id ->
            current[0]?.let { g -> g.imageFactory?.invoke(id)?.let { g.style.addImage(id, it) } }
        }
        view.getMapAsync { m ->
            m.cameraPosition = cameraPosition
            map = m
        }
    }
    LaunchedEffect(map, dark) {
        val m = map ?: return@LaunchedEffect
        // A style exists only after an earlier load, so the first call builds a GMap with
        // isRestyle false and later theme switches build one with true.
        val restyle = m.style != null
        m.setStyle(Style.Builder().fromUri(MapStyle.url(dark))) { style ->
            GMap(m, style, density, isRestyle = restyle).also { current[0] = it }.let(ready)
        }
    }
}

/** Punkt GeoJSON; [props] dopisuje właściwości, np. `it.addProperty("icon", id)`. */
fun point(lat: Double, lon: Double, props: (JsonObject) -> Unit = {}): Feature =
    Feature.fromGeometry(Point.fromLngLat(lon, lat), JsonObject().apply(props))
