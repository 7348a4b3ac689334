/*
 * Draws a trip on a MapLibre map: the recorded track as a line, find and sighting pins, the
 * current position, an optional target and an optional start marker, each in its own source and
 * layer. The GMapView setup callback creates every source empty and adds the layers once, then
 * publishes the ready GMap through state. Separate LaunchedEffects keyed on that map and on their
 * own inputs push new features or camera moves. They wait until the map exists and rerun only when
 * their keys change. Pin and start icons are bitmaps drawn on a Canvas and registered in the style
 * under ids stored in each feature.
 */
package pl.renlania.ui.components

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.location.Location

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext

import java.util.ArrayList

import kotlin.math.roundToInt

import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.maps.MapLibreMap
import org.maplibre.android.style.expressions.Expression
import org.maplibre.android.style.layers.CircleLayer
import org.maplibre.android.style.layers.LineLayer
import org.maplibre.android.style.layers.Property
import org.maplibre.android.style.layers.PropertyFactory.circleColor
import org.maplibre.android.style.layers.PropertyFactory.circleRadius
import org.maplibre.android.style.layers.PropertyFactory.circleStrokeColor
import org.maplibre.android.style.layers.PropertyFactory.circleStrokeWidth
import org.maplibre.android.style.layers.PropertyFactory.iconAllowOverlap
import org.maplibre.android.style.layers.PropertyFactory.iconIgnorePlacement
import org.maplibre.android.style.layers.PropertyFactory.iconImage
import org.maplibre.android.style.layers.PropertyFactory.lineCap
import org.maplibre.android.style.layers.PropertyFactory.lineColor
import org.maplibre.android.style.layers.PropertyFactory.lineJoin
import org.maplibre.android.style.layers.PropertyFactory.lineWidth
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.geojson.Feature
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point

import pl.renlania.data.atlas.Species
import pl.renlania.data.trip.Find
import pl.renlania.data.trip.Sighting
import pl.renlania.data.trip.TrackPoint
import pl.renlania.ui.map.GMap
import pl.renlania.ui.map.GMapView
import pl.renlania.ui.map.point
import pl.renlania.ui.theme.Brand

/**
 * Source ids. SRC_PINS holds both finds and sightings, and each of the other sources feeds exactly
 * one layer.
 */
private const val SRC_TRACK = "trip-track"
private const val SRC_PINS = "trip-pins"
private const val SRC_ME = "trip-me"
private const val SRC_START = "trip-start"
private const val SRC_TARGET = "trip-target"

/**
 * Layer ids. LAYER_START has the same string as START_ICON, which works because a style keeps
 * layer ids and image ids apart.
 */
private const val LAYER_TRACK = "trip-track-line"

private const val LAYER_PINS = "trip-pins-icons"

private const val LAYER_ME = "trip-me-dot"

private const val LAYER_START = "trip-start-car"

private const val LAYER_TARGET = "trip-target-dot"

/** Nazwa obrazka znacznika startu w stylu mapy (symbol rysowany nad pinami). */
private const val START_ICON = "trip-start-car"

/**
 * Renders the map and keeps its sources in step with the arguments; until the setup callback has
 * set state, every effect below returns without doing anything.
 */
@Composable
fun TripMap(
    points: List<TrackPoint>,
    finds: List<Find>,
    location: Location?,
    modifier: Modifier = Modifier,
    /** Obserwacje gatunków — osobne piny obok znalezisk. */
    sightings: List<Sighting> = emptyList(),
    /** Centruj na pozycji GPS przy każdym nowym fixie (przybliża, gdy zoom < 14). */
    follow: Boolean = false,
    /** Jednorazowo dopasuj widok do całej trasy (punkty+pinezki). */
    fitToTrack: Boolean = false,
    /** Cel rysowany jako kropka na [LAYER_TARGET]; null = brak celu. */
    target: Pair<Double, Double>? = null,
    /** Znacznik START — symbol na warstwie stylu NAD pinami. */
    showStart: Boolean = false,
    /** Hoistowany stan GMap — ustawiany, gdy mapa jest gotowa. */
    state: MutableState<GMap?> = remember { mutableStateOf(null) },
    onMoveStart: () -> Unit = {},
) {
    // Read during composition, because the icon functions need the display density and
    // LocalContext cannot be read inside an effect.
    val ctx = LocalContext.current
    // Mapa żyje długo → lambda aktualna (nie capture pierwszej kompozycji).
    val startCb = rememberUpdatedState(onMoveStart)
    // Computed once, so later points or locations never move the start camera: last track point,
    // else the GPS fix, else LatLng(52.0, 19.4) at zoom 5.0 instead of 15.5.
    val initial = remember {
        val ll = points.lastOrNull()?.let { LatLng(it.lat, it.lon) }
            ?: location?.let { LatLng(it.latitude, it.longitude) }
        CameraPosition.Builder().target(ll ?: LatLng(52.0, 19.4))
            .zoom(if (ll != null) 15.5 else 5.0).build()
    }
    // Layers are added in draw order: target at the bottom, then track, pins, start and the
    // own-position dot on top.
    GMapView(modifier, initial) { m ->
        // Osobne źródła/warstwy, na start puste.
        m.setFeatures(SRC_TARGET, emptyList())
        m.setFeatures(SRC_TRACK, emptyList())
        m.setFeatures(SRC_PINS, emptyList())
        m.setFeatures(SRC_ME, emptyList())
        m.setFeatures(SRC_START, emptyList())
        m.style.addLayer(
            CircleLayer(LAYER_TARGET, SRC_TARGET).withProperties(
                circleRadius(11f),
                circleColor(Brand.kurka.toArgb()),
                circleStrokeColor(Brand.lasDeep.toArgb()),
                circleStrokeWidth(3f),
            ),
        )
        m.style.addLayer(
            LineLayer(LAYER_TRACK, SRC_TRACK).withProperties(
                lineColor(Brand.rdza.toArgb()),
                lineWidth(5f),
                lineCap(Property.LINE_CAP_ROUND),
                lineJoin(Property.LINE_JOIN_ROUND),
            ),
        )
        m.style.addLayer(
            SymbolLayer(LAYER_PINS, SRC_PINS).withProperties(
                iconImage(Expression.get("icon")),
                iconAllowOverlap(true),
                iconIgnorePlacement(true),
            ),
        )
        m.style.addLayer(
            SymbolLayer(LAYER_START, SRC_START).withProperties(
                iconImage(START_ICON),
                iconAllowOverlap(true),
                iconIgnorePlacement(true),
            ),
        )
        m.style.addLayer(
            CircleLayer(LAYER_ME, SRC_ME).withProperties(
                circleRadius(8f),
                circleColor(0xFF2F80ED.toInt()),
                circleStrokeColor(0xFFFFFFFF.toInt()),
                circleStrokeWidth(2.5f),
            ),
        )
        // Skipped on restyle so that only one listener is attached to the map. Only gesture moves
        // invoke the callback, so follow animations started by this code do not trigger
        // onMoveStart.
        if (!m.isRestyle) m.map.addOnCameraMoveStartedListener { reason ->
            if (reason == MapLibreMap.OnCameraMoveStartedListener.REASON_API_GESTURE) startCb.value()
        }
        // Writing state recomposes, and the new map key starts every effect below.
        state.value = m
    }
    val map = state.value
    // A null target empties the source, which removes the dot.
    LaunchedEffect(target, map) {
        val m = map ?: return@LaunchedEffect
        m.setFeatures(SRC_TARGET, listOfNotNull(target?.let { point(it.first, it.second) }))
    }
    // Keyed on the first point, so the marker moves only when the start of the track changes.
    LaunchedEffect(showStart, points.firstOrNull(), map) {
        val m = map ?: return@LaunchedEffect
        // With showStart false the source is emptied and no image is added.
        val start = if (showStart) points.firstOrNull() else null
        // Ikona dotyka stylu (addImage) — tylko gdy znacznik jest widoczny.
        if (start != null) m.addImage(START_ICON, startIcon(ctx))
        m.setFeatures(SRC_START, listOfNotNull(start?.let { point(it.lat, it.lon) }))
    }
    // Źródła aktualizowane wyłącznie przy ZMIANIE danych (klucze LaunchedEffect).
    // Ślad odświeżany przy zmianie liczby punktów.
    LaunchedEffect(points.size, map) {
        val m = map ?: return@LaunchedEffect
        // A LineString needs at least two positions, so 0 or 1 points clear the line.
        // Point.fromLngLat takes longitude first.
        val feats: List<Feature> = if (points.size >= 2) {
            listOf(
                Feature.fromGeometry(
                    LineString.fromLngLats(points.map { Point.fromLngLat(it.lon, it.lat) }),
                ),
            )
        } else emptyList()
        m.setFeatures(SRC_TRACK, feats)
    }
    // Grzyby + obserwacje wspólnie w jednym źródle — ikona per gatunek z właściwości „icon".
    LaunchedEffect(finds, sightings, map) {
        val m = map ?: return@LaunchedEffect
        val feats = ArrayList<Feature>()
        // Pins without coordinates are dropped. The icon id is built per kind and species, e.g.
        // species id 7 gives "sighting-7", and the pins layer looks it up through the "icon"
        // property.
        sightings.filter { it.lat != null && it.lon != null }.forEach { s ->
            val sp = Species.of(s.species)
            val id = "sighting-${sp.id}"
            // addImage runs for every pin, including repeats of the same species, and each call
            // draws a new bitmap.
            m.addImage(id, sightingIcon(ctx, sp))
            feats += point(s.lat!!, s.lon!!) { it.addProperty("icon", id) }
        }
        finds.filter { it.lat != null && it.lon != null }.forEach { f ->
            val sp = Species.of(f.species)
            val id = "find-${sp.id}"
            m.addImage(id, findIcon(ctx, sp))
            feats += point(f.lat!!, f.lon!!) { it.addProperty("icon", id) }
        }
        m.setFeatures(SRC_PINS, feats)
    }
    LaunchedEffect(location, follow, map) {
        val m = map ?: return@LaunchedEffect
        // Without a fix the own-position dot keeps its last position.
        val loc = location ?: return@LaunchedEffect
        m.setFeatures(SRC_ME, listOf(point(loc.latitude, loc.longitude)))
        if (follow) {
            // When the zoom is below 14 it is raised to 15.5. Otherwise null is passed so the
            // user's zoom is kept, e.g. at zoom 16 the camera only pans.
            m.animateTo(
                loc.latitude,
                loc.longitude,
                if (m.zoom < 14) 15.5 else null,
                500,
            )
        }
    }
    // Not keyed on the data, so the view fits once per change of fitToTrack and does not refit as
    // points arrive.
    LaunchedEffect(fitToTrack, map) {
        if (!fitToTrack) return@LaunchedEffect
        val m = map ?: return@LaunchedEffect
        // Collects track points, then finds and sightings that have coordinates; an empty trip
        // passes an empty list to fit.
        val pts = ArrayList<LatLng>()
        pts += points.map { LatLng(it.lat, it.lon) }
        pts += finds.mapNotNull { f -> if (f.lat != null && f.lon != null) LatLng(f.lat, f.lon) else null }
        pts += sightings.mapNotNull { s -> if (s.lat != null && s.lon != null) LatLng(s.lat, s.lon) else null }
        m.fit(
            pts,
            40,
            17.0,
            16.0,
            false,
        )
    }
}

/** Ikona-bitmapa znacznika start (auto) — widoczna nad pinami. */
private fun startIcon(ctx: Context): Bitmap {
    // All sizes scale by density. At density 2.0 the bitmap is 52 px, center 26 and radius 24.
    val density = ctx.resources.displayMetrics.density
    val sizePx = (26 * density).roundToInt()
    val bmp = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bmp)
    val center = sizePx / 2f
    val radius = center - density
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    // cień
    paint.color = 0x44000000
    // The shadow is the same disc shifted down by one density unit at 0x44 alpha.
    canvas.drawCircle(center, center + density, radius, paint)
    paint.color = Brand.lasDeep.toArgb()
    canvas.drawCircle(center, center, radius, paint)
    paint.color = Brand.kremowy.toArgb()
    // The inner disc has radius center − 2.5·density, so at density 2.0 it is 21 and leaves a 3 px
    // lasDeep ring around it.
    canvas.drawCircle(center, center, center - 2.5f * density, paint)
    paint.textAlign = Paint.Align.CENTER
    paint.textSize = sizePx * 0.5f
    // Subtracting half of descent+ascent moves the baseline down so the glyph's vertical middle
    // sits on center, because ascent is negative.
    canvas.drawText("\uD83D\uDE97", center, center - (paint.descent() + paint.ascent()) / 2, paint)
    return bmp
}

/** Okrągły pin znaleziska w kolorze gatunku. */
private fun findIcon(ctx: Context, species: Species): Bitmap {
    val density = ctx.resources.displayMetrics.density
    // At density 3.0: 60 px, center 30, radius 27, inner fill 19.5, which leaves a white ring 7.5
    // px wide.
    val sizePx = (20 * density).roundToInt()
    val bmp = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bmp)
    val center = sizePx / 2f
    val radius = center - density
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    // cień
    paint.color = 0x44000000
    canvas.drawCircle(center, center + 0.8f * density, radius, paint)
    // obrys biały + wypełnienie w kolorze gatunku
    paint.color = 0xFFFFFFFF.toInt()
    canvas.drawCircle(center, center, radius, paint)
    // species.color is converted with toInt(), so it must already hold a packed ARGB value with
    // alpha.
    paint.color = species.color.toInt()
    canvas.drawCircle(center, center, center - 3.5f * density, paint)
    return bmp
}

/** Okrągły pin obserwacji (chroniony = kolor ochronny i „!", inaczej kolor
 *  i symbol jadalności). */
private fun sightingIcon(ctx: Context, species: Species): Bitmap {
    val density = ctx.resources.displayMetrics.density
    // At 24 dp this sits between the find pin (20 dp) and the start icon (26 dp).
    val sizePx = (24 * density).roundToInt()
    val bmp = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bmp)
    val center = sizePx / 2f
    val radius = center - density
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    // Protected species override edibility, and both the ring and the label use ProtectedColor.
    val color = if (species.protected) ProtectedColor else species.edibility.color
    paint.color = 0x44000000
    canvas.drawCircle(center, center + density, radius, paint)
    paint.color = color.toArgb()
    canvas.drawCircle(center, center, radius, paint)
    paint.color = 0xFFFFFFFF.toInt()
    // The white inner disc is the background for the label, which is drawn in the ring color.
    canvas.drawCircle(center, center, center - 3.5f * density, paint)
    paint.color = color.toArgb()
    paint.textAlign = Paint.Align.CENTER
    paint.textSize = sizePx * 0.5f
    paint.typeface = android.graphics.Typeface.DEFAULT_BOLD
    // For an unprotected species the label is species.edibility.symbol and is centered the same
    // way as in startIcon.
    val label = if (species.protected) "!" else species.edibility.symbol
    canvas.drawText(label, center, center - (paint.descent() + paint.ascent()) / 2, paint)
    return bmp
}
