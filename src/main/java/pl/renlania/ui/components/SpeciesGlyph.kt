/*
 * Draws mushroom species as small vector glyphs on a Compose canvas and supplies compact edibility
 * and protection badges. Each Edibility value maps to a symbol and to a color, and the color set
 * depends on Palette.dark; Pill renders both badges. SpeciesGlyph and speciesGlyphBitmap both go
 * through drawSpeciesGlyph, which derives cap, stem, darker and lighter tints from the species
 * colors, hands them to the one shape painter chosen by species.shape, and may then overlay dots.
 * Painters place everything as fractions of the canvas width and height, so a glyph scales to any
 * size, and later draws cover earlier ones.
 */
package pl.renlania.ui.components

import android.graphics.Bitmap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.cos
import kotlin.math.sin
import pl.renlania.data.atlas.Edibility
import pl.renlania.data.atlas.Shape
import pl.renlania.data.atlas.Species
import pl.renlania.ui.theme.Palette

/**
 * A getter, so Palette.dark is read on every access and the color follows a theme switch without
 * caching; the dark branch uses lighter tints so the badges stay readable on dark backgrounds.
 */
val Edibility.color: Color get() = if (Palette.dark) when (this) {
    Edibility.JADALNY -> Color(0xFF6FBF8F)
    Edibility.WARUNKOWO -> Color(0xFFE0A33A)
    Edibility.NIEJADALNY -> Color(0xFFABA79C)
    Edibility.TRUJACY -> Color(0xFFF07A45)
    Edibility.SMIERTELNY -> Color(0xFFEF5B5B)
} else when (this) {
    Edibility.JADALNY -> Color(0xFF2D6A4F)
    Edibility.WARUNKOWO -> Color(0xFFB7791F)
    Edibility.NIEJADALNY -> Color(0xFF7A776E)
    Edibility.TRUJACY -> Color(0xFFC1440E)
    Edibility.SMIERTELNY -> Color(0xFF8E1B1B)
}

/**
 * Both this when and the color one list every Edibility value, so a new value must be added to
 * each of them.
 */
val Edibility.symbol: String get() = when (this) {
    Edibility.JADALNY -> "✓"
    Edibility.WARUNKOWO -> "!"
    Edibility.NIEJADALNY -> "-"
    Edibility.TRUJACY -> "✕"
    Edibility.SMIERTELNY -> "☠"
}

/**
 * Unlike Edibility.color, this stays the same whether or not Palette.dark is set.
 */
val ProtectedColor = Color(0xFF2F6FA3)

/**
 * The pill text is the symbol, a space, then the label, for example the SMIERTELNY symbol followed
 * by its label.
 */
@Composable
fun EdibilityBadge(edibility: Edibility, modifier: Modifier = Modifier, fontSize: TextUnit = 11.sp) =
    Pill("${edibility.symbol} ${edibility.label}", edibility.color, modifier, fontSize)

@Composable
fun ProtectedBadge(modifier: Modifier = Modifier, fontSize: TextUnit = 11.sp) =
    Pill("🛡 chroniony", ProtectedColor, modifier, fontSize)

/**
 * Shared by both badges: a single-line white bold label on a rounded fill of the given color.
 */
@Composable
private fun Pill(text: String, color: Color, modifier: Modifier, fontSize: TextUnit) {
    // RoundedCornerShape(50) means 50 percent, so the ends are fully round; clip comes before
    // background so the fill takes the shape, and padding comes after it so the inset stays inside
    // the colored area.
    Box(modifier.clip(RoundedCornerShape(50)).background(color).padding(horizontal = 8.dp, vertical = 2.dp)) {
        Text(text, color = Color.White, fontSize = fontSize, fontWeight = FontWeight.Bold, maxLines = 1)
    }
}

@Composable
fun EdibilityDot(edibility: Edibility, modifier: Modifier = Modifier) {
    Row(modifier, verticalAlignment = Alignment.CenterVertically) {
        // An 8 dp circle in the edibility color; the label beside it uses the same color instead
        // of white.
        Box(Modifier.size(8.dp).clip(CircleShape).background(edibility.color))
        Spacer(Modifier.width(5.dp))
        Text(edibility.label, color = edibility.color, fontSize = 11.sp, fontWeight = FontWeight.SemiBold, maxLines = 1)
    }
}

@Composable
fun SpeciesGlyph(species: Species, modifier: Modifier = Modifier, alpha: Float = 1f) {
    // Canvas has no intrinsic size, so the caller's modifier must give it one; otherwise the glyph
    // draws into an empty area.
    Canvas(modifier) { drawSpeciesGlyph(species, alpha) }
}

/**
 * Every derived color gets the same alpha, so one parameter fades the whole glyph.
 */
private fun DrawScope.drawSpeciesGlyph(species: Species, alpha: Float) {
    val cap = Color(species.color).copy(alpha = alpha)
    val stem = Color(species.stemColor).copy(alpha = alpha)
    // The tints mix the opaque species color 35 percent toward black and 55 percent toward white,
    // and only then apply alpha, so fading changes transparency, not hue.
    val dark = lerp(Color(species.color), Color.Black, 0.35f).copy(alpha = alpha)
    val light = lerp(Color(species.color), Color.White, 0.55f).copy(alpha = alpha)
    when (species.shape) {
        Shape.BOROWIK -> borowik(cap, stem, light)
        Shape.BLASZKOWY -> blaszkowy(cap, stem, dark, false)
        Shape.MUCHOMOR -> muchomor(cap, stem, dark)
        Shape.KANIA -> kania(cap, stem, dark)
        Shape.LEJEK -> lejek(cap, stem, dark)
        Shape.KOLCZAK -> kolczak(cap, stem, dark)
        Shape.HUBA -> huba(cap, stem, dark)
        Shape.KALAFIOR -> kalafior(cap, dark)
        Shape.KULA -> kula(cap, dark, light)
        Shape.SMARDZ -> smardz(cap, stem, dark)
        Shape.PIESTRZENICA -> piestrzenica(cap, stem, dark)
        Shape.GWIAZDA -> gwiazda(cap, dark, light)
        Shape.SROMOTNIK -> sromotnik(cap, stem, dark)
        Shape.USZAK -> uszak(cap, dark)
    }
    // Dots are drawn after the shape so they sit on the cap. MUCHOMOR and KULA get the light tint,
    // and every other shape gets the dark one.
    if (species.capDots) dots(species.shape, if (species.shape == Shape.MUCHOMOR || species.shape == Shape.KULA) light else dark)
}

/** Same glyph rendered into a bitmap of the given size. */
fun speciesGlyphBitmap(species: Species, sizePx: Int): Bitmap {
    // Creating a bitmap with a zero or negative size throws, so sizePx must be at least 1.
    val bitmap = ImageBitmap(sizePx, sizePx)
    val scope = CanvasDrawScope()
    // Density(1f) is harmless here because the painters use only fractions of the Size passed,
    // which matches the bitmap exactly.
    scope.draw(Density(1f), LayoutDirection.Ltr, androidx.compose.ui.graphics.Canvas(bitmap), Size(sizePx.toFloat(), sizePx.toFloat())) {
        drawSpeciesGlyph(species, 1f)
    }
    return bitmap.asAndroidBitmap()
}

// ── Plain mushroom glyph ─────────────────────────────────────────────────────

@Composable
fun MushroomGlyph(color: Color, modifier: Modifier = Modifier) {
    // Reuses the borowik painter with a fixed stem color and a pore band 55 percent toward white.
    Canvas(modifier) { borowik(color, Color(0xFFEADCC0), lerp(color, Color.White, 0.55f)) }
}

// ── Canvas parts (coordinates are fractions of the canvas size) ──────────────

private fun DrawScope.o(x: Float, y: Float) = Offset(size.width * x, size.height * y)
/**
 * Both helpers scale fractions by the canvas size, for example o(0.5f, 0.25f) on a 200 by 100
 * canvas is Offset(100, 25).
 */
private fun DrawScope.s(w: Float, h: Float) = Size(size.width * w, size.height * h)

/**
 * The arc starts at 180 degrees and sweeps 180 degrees through the top, and useCenter closes it to
 * the center, giving a dome whose flat edge lies at top plus h/2.
 */
private fun DrawScope.capArc(color: Color, left: Float, top: Float, w: Float, h: Float) =
    drawArc(color, 180f, 180f, useCenter = true, topLeft = o(left, top), size = s(w, h))

private fun DrawScope.borowik(cap: Color, stem: Color, pores: Color) {
    // The order stem, pore band, cap matters: the cap's flat edge is at 0.06 + 0.76/2 = 0.44, so
    // it hides the top of the stem and the upper part of the 0.40 to 0.47 band, leaving a thin
    // strip of pores below the cap.
    drawRoundRect(stem, topLeft = o(0.30f, 0.40f), size = s(0.40f, 0.54f), cornerRadius = CornerRadius(size.width * 0.16f))
    drawRoundRect(pores, topLeft = o(0.10f, 0.40f), size = s(0.80f, 0.07f), cornerRadius = CornerRadius(size.width * 0.04f))
    capArc(cap, 0.04f, 0.06f, 0.92f, 0.76f)
}

private fun DrawScope.blaszkowy(cap: Color, stem: Color, dark: Color, ring: Boolean) {
    drawRoundRect(stem, topLeft = o(0.43f, 0.40f), size = s(0.14f, 0.54f), cornerRadius = CornerRadius(size.width * 0.05f))
    if (ring) drawRoundRect(stem, topLeft = o(0.36f, 0.55f), size = s(0.28f, 0.05f), cornerRadius = CornerRadius(size.width * 0.03f))
    // The flat edge lies at 0.16 + 0.52/2 = 0.42, exactly where the gill lines begin.
    capArc(cap, 0.03f, 0.16f, 0.94f, 0.52f)
    // Seven gill lines start at x = 0.16 to 0.838 and pull 60 percent toward the middle, so x =
    // 0.16 ends at 0.5 + (0.16 - 0.5) * 0.4 = 0.364, fanning in under the cap.
    repeat(7) { i -> val x = 0.16f + i * 0.113f
        drawLine(dark.copy(alpha = dark.alpha * 0.45f), o(x, 0.42f), o(0.5f + (x - 0.5f) * 0.4f, 0.46f), 0.018f * size.width)
    }
}

private fun DrawScope.muchomor(cap: Color, stem: Color, dark: Color) {
    // The bulb is filled first, then stem and ring, then a faint outline of the same oval so its
    // edge shows against the stem.
    drawOval(stem, topLeft = o(0.31f, 0.80f), size = s(0.38f, 0.18f))
    drawRoundRect(stem, topLeft = o(0.43f, 0.40f), size = s(0.14f, 0.50f), cornerRadius = CornerRadius(size.width * 0.05f))
    drawRoundRect(stem, topLeft = o(0.34f, 0.54f), size = s(0.32f, 0.06f), cornerRadius = CornerRadius(size.width * 0.03f))
    drawOval(dark.copy(alpha = dark.alpha * 0.25f), topLeft = o(0.31f, 0.80f), size = s(0.38f, 0.18f), style = Stroke(0.02f * size.width))
    // The flat edge at 0.10 + 0.31 = 0.41 covers the stem top at 0.40.
    capArc(cap, 0.04f, 0.10f, 0.92f, 0.62f)
}

private fun DrawScope.kania(cap: Color, stem: Color, dark: Color) {
    drawOval(stem, topLeft = o(0.38f, 0.86f), size = s(0.24f, 0.12f))
    drawRoundRect(stem, topLeft = o(0.46f, 0.36f), size = s(0.08f, 0.58f), cornerRadius = CornerRadius(size.width * 0.03f))
    // Four short diagonal strokes across the thin stem, from y 0.66 down to 0.87.
    repeat(4) { i -> drawLine(dark.copy(alpha = dark.alpha * 0.4f), o(0.46f, 0.66f + i * 0.07f), o(0.54f, 0.69f + i * 0.07f), 0.015f * size.width) }
    drawRoundRect(stem, topLeft = o(0.39f, 0.52f), size = s(0.22f, 0.05f), cornerRadius = CornerRadius(size.width * 0.03f))
    // Two quadratic curves rise from the left edge at 0.40 to an apex at 0.12 and fall to the
    // right edge, and close gives a flat underside at 0.40; the small dark circle at 0.17 sits
    // just under the apex.
    val p = Path()
    p.moveTo(size.width * 0.02f, size.height * 0.40f)
    p.quadraticTo(size.width * 0.20f, size.height * 0.20f, size.width * 0.50f, size.height * 0.12f)
    p.quadraticTo(size.width * 0.80f, size.height * 0.20f, size.width * 0.98f, size.height * 0.40f)
    p.close(); drawPath(p, cap)
    drawCircle(dark, size.width * 0.05f, o(0.5f, 0.17f))
}

private fun DrawScope.lejek(cap: Color, stem: Color, dark: Color) {
    // The funnel body is filled with the stem color. The wide cap oval drawn last covers its top
    // from 0.10 to 0.32, and a darker inner oval adds depth.
    val p = Path()
    p.moveTo(size.width * 0.06f, size.height * 0.20f); p.lineTo(size.width * 0.94f, size.height * 0.20f)
    p.quadraticTo(size.width * 0.66f, size.height * 0.46f, size.width * 0.60f, size.height * 0.92f)
    p.lineTo(size.width * 0.40f, size.height * 0.92f)
    p.quadraticTo(size.width * 0.34f, size.height * 0.46f, size.width * 0.06f, size.height * 0.20f)
    p.close(); drawPath(p, stem)
    // t runs 0, 0.25, 0.5, 0.75, 1, so the lines start spread from x 0.18 to 0.82 and meet near x
    // 0.45 to 0.55 low in the funnel.
    repeat(5) { i -> val t = i / 4f
        drawLine(dark.copy(alpha = dark.alpha * 0.35f), o(0.18f + t * 0.64f, 0.24f), o(0.45f + t * 0.10f, 0.70f), 0.018f * size.width)
    }
    drawOval(cap, topLeft = o(0.04f, 0.10f), size = s(0.92f, 0.22f))
    drawOval(dark.copy(alpha = dark.alpha * 0.35f), topLeft = o(0.28f, 0.15f), size = s(0.44f, 0.10f))
}

private fun DrawScope.kolczak(cap: Color, stem: Color, dark: Color) {
    drawRoundRect(stem, topLeft = o(0.38f, 0.44f), size = s(0.24f, 0.50f), cornerRadius = CornerRadius(size.width * 0.08f))
    // Nine spikes at x = 0.14 up to 0.14 + 8 * 0.09 = 0.86 hang from 0.44 to 0.56, right under the
    // cap's flat edge at 0.12 + 0.64/2 = 0.44.
    repeat(9) { i -> val x = 0.14f + i * 0.09f
        drawLine(stem, o(x, 0.44f), o(x, 0.56f), size.width * 0.035f)
    }
    capArc(cap, 0.04f, 0.12f, 0.92f, 0.64f)
}

private fun DrawScope.huba(cap: Color, stem: Color, dark: Color) {
    // The strip on the left uses a fixed brown instead of the stem color, but it takes the cap's
    // alpha so it fades with the glyph.
    val stemBrown = Color(0xFF7B6A58).copy(alpha = cap.alpha)
    drawRect(stemBrown, topLeft = o(0f, 0f), size = s(0.16f, 1f))
    // Angles -90 to 90 draw the right half of the ellipse. The box starts at x -0.28 and is 1.12
    // wide, so the shelf runs from its center at 0.28 out to 0.84; the lower shelf runs from 0.23
    // to 0.68.
    drawArc(cap, -90f, 180f, useCenter = true, topLeft = o(-0.28f, 0.14f), size = s(1.12f, 0.40f))
    drawArc(stem.copy(alpha = cap.alpha * 0.9f), -90f, 180f, useCenter = false,
        topLeft = o(-0.28f, 0.14f), size = s(1.12f, 0.40f), style = Stroke(size.width * 0.03f))
    drawArc(cap, -90f, 180f, useCenter = true, topLeft = o(-0.22f, 0.54f), size = s(0.90f, 0.34f))
    drawArc(dark.copy(alpha = dark.alpha * 0.4f), -90f, 180f, useCenter = false,
        topLeft = o(-0.12f, 0.60f), size = s(0.66f, 0.22f), style = Stroke(size.width * 0.02f))
}

private fun DrawScope.kalafior(cap: Color, dark: Color) {
    // Nine circles of radius 0.17 times the width, each filled and then outlined in list order, so
    // a later fill covers parts of earlier outlines.
    val r = size.width * 0.17f
    listOf(0.30f to 0.62f, 0.50f to 0.55f, 0.70f to 0.62f, 0.38f to 0.40f,
        0.62f to 0.40f, 0.50f to 0.26f, 0.22f to 0.48f, 0.78f to 0.48f, 0.50f to 0.74f)
        .forEach { (x, y) ->
            drawCircle(cap, r, o(x, y))
            drawCircle(dark.copy(alpha = dark.alpha * 0.25f), r, o(x, y), style = Stroke(size.width * 0.02f))
        }
}

private fun DrawScope.kula(cap: Color, dark: Color, light: Color) {
    // The soft shadow goes first so the ball overlaps it; the white highlight uses the cap's alpha
    // so it fades with the glyph.
    drawOval(dark.copy(alpha = dark.alpha * 0.20f), topLeft = o(0.14f, 0.82f), size = s(0.72f, 0.14f))
    drawOval(cap, topLeft = o(0.12f, 0.20f), size = s(0.76f, 0.70f))
    drawOval(dark.copy(alpha = dark.alpha * 0.25f), topLeft = o(0.12f, 0.20f), size = s(0.76f, 0.70f), style = Stroke(size.width * 0.025f))
    drawOval(Color.White.copy(alpha = cap.alpha * 0.45f), topLeft = o(0.26f, 0.30f), size = s(0.20f, 0.12f))
}

private fun DrawScope.smardz(cap: Color, stem: Color, dark: Color) {
    drawRoundRect(stem, topLeft = o(0.34f, 0.58f), size = s(0.32f, 0.36f), cornerRadius = CornerRadius(size.width * 0.08f))
    drawOval(cap, topLeft = o(0.22f, 0.04f), size = s(0.56f, 0.64f))
    repeat(5) { i -> val y = 0.12f + i * 0.10f
        // Odd rows shift right by 0.07, giving a staggered grid, x 0.34, 0.48, 0.62 and x 0.41,
        // 0.55, 0.69, over five rows from y 0.12 to 0.52.
        repeat(3) { c -> val cx = 0.34f + c * 0.14f + if (i % 2 == 0) 0f else 0.07f
            if (cx <= 0.72f) drawOval(dark.copy(alpha = dark.alpha * 0.55f), topLeft = o(cx - 0.04f, y), size = s(0.08f, 0.06f))
        }
    }
}

private fun DrawScope.piestrzenica(cap: Color, stem: Color, dark: Color) {
    drawRoundRect(stem, topLeft = o(0.34f, 0.56f), size = s(0.32f, 0.38f), cornerRadius = CornerRadius(size.width * 0.08f))
    // Six overlapping circles of radius 0.18 times the width form a lobed cap, and the arcs from
    // 200 to 340 degrees stroke short upward curves over it as folds.
    listOf(0.32f to 0.40f, 0.50f to 0.30f, 0.68f to 0.40f, 0.40f to 0.22f, 0.60f to 0.22f, 0.50f to 0.46f)
        .forEach { (x, y) -> drawCircle(cap, size.width * 0.18f, o(x, y)) }
    listOf(0.36f to 0.30f, 0.56f to 0.38f, 0.48f to 0.18f).forEach { (x, y) ->
        drawArc(dark.copy(alpha = dark.alpha * 0.6f), 200f, 140f, useCenter = false,
            topLeft = o(x - 0.08f, y - 0.04f), size = s(0.16f, 0.10f),
            style = Stroke(size.width * 0.025f))
    }
}

private fun DrawScope.gwiazda(cap: Color, dark: Color, light: Color) {
    val cx = size.width * 0.5f; val cy = size.height * 0.66f
    // The 14 vertices alternate between an outer radius of 0.46 and an inner radius of 0.14 times
    // the width, 180/7 degrees apart, so seven points start straight up from -90 degrees. Y is
    // scaled by 0.55, so on a square canvas the first tip lands about 0.25 of the width above cy.
    val p = Path(); repeat(14) { i ->
        val ang = Math.toRadians(-90.0 + i * 180.0 / 7)
        val r = if (i % 2 == 0) size.width * 0.46f else size.width * 0.14f
        val x = cx + (r * cos(ang)).toFloat(); val y = cy + (r * sin(ang) * 0.55).toFloat()
        if (i == 0) p.moveTo(x, y) else p.lineTo(x, y)
    }
    p.close(); drawPath(p, cap)
    // The light central ball spans 0.30 to 0.70 and covers the inner star vertices; the small dark
    // dot sits near its top.
    drawCircle(light, size.width * 0.20f, o(0.5f, 0.5f))
    drawCircle(dark.copy(alpha = dark.alpha * 0.5f), size.width * 0.04f, o(0.5f, 0.34f))
}

private fun DrawScope.sromotnik(cap: Color, stem: Color, dark: Color) {
    drawOval(stem.copy(alpha = stem.alpha * 0.9f), topLeft = o(0.32f, 0.84f), size = s(0.36f, 0.14f))
    // The tall stem starts at 0.26 and the cap path, from 0.04 down to a flat base at 0.46, is
    // drawn after it and covers its top.
    drawRoundRect(stem, topLeft = o(0.39f, 0.26f), size = s(0.22f, 0.66f), cornerRadius = CornerRadius(size.width * 0.08f))
    val p = Path()
    p.moveTo(size.width * 0.30f, size.height * 0.46f)
    p.quadraticTo(size.width * 0.30f, size.height * 0.04f, size.width * 0.50f, size.height * 0.04f)
    p.quadraticTo(size.width * 0.70f, size.height * 0.04f, size.width * 0.70f, size.height * 0.46f)
    p.close(); drawPath(p, cap)
}

private fun DrawScope.uszak(cap: Color, dark: Color) {
    // Three cubic segments loop from the top at (0.55, 0.08) around the right and bottom and back
    // through (0.28, 0.40) to the start, forming one closed outline.
    val p = Path()
    p.moveTo(size.width * 0.55f, size.height * 0.08f)
    p.cubicTo(size.width * 0.98f, size.height * 0.10f, size.width * 0.96f, size.height * 0.80f, size.width * 0.52f, size.height * 0.92f)
    p.cubicTo(size.width * 0.10f, size.height * 0.98f, size.width * 0.02f, size.height * 0.52f, size.width * 0.28f, size.height * 0.40f)
    p.cubicTo(size.width * 0.40f, size.height * 0.34f, size.width * 0.26f, size.height * 0.08f, size.width * 0.55f, size.height * 0.08f)
    p.close(); drawPath(p, cap)
    // A 200 degree arc from 110 to 310 degrees strokes an inner fold across the middle of the
    // shape.
    drawArc(dark.copy(alpha = dark.alpha * 0.6f), 110f, 200f, useCenter = false,
        topLeft = o(0.34f, 0.30f), size = s(0.40f, 0.44f), style = Stroke(size.width * 0.04f))
}

private fun DrawScope.dots(shape: Shape, color: Color) {
    // Each shape gets its own dot centers, all with a radius of 0.04 times the width. Shapes
    // without their own entry, MUCHOMOR among them, share the last set, and this runs only when
    // species.capDots is set.
    val centers = when (shape) {
        Shape.BLASZKOWY -> listOf(0.34f to 0.28f, 0.50f to 0.22f, 0.66f to 0.28f, 0.42f to 0.34f, 0.58f to 0.35f, 0.24f to 0.36f, 0.76f to 0.36f)
        Shape.KANIA -> listOf(0.3f to 0.30f, 0.44f to 0.26f, 0.6f to 0.24f, 0.72f to 0.32f, 0.2f to 0.36f, 0.52f to 0.33f, 0.84f to 0.37f)
        Shape.KULA -> listOf(0.34f to 0.44f, 0.50f to 0.36f, 0.64f to 0.46f, 0.42f to 0.60f, 0.58f to 0.64f, 0.30f to 0.70f, 0.70f to 0.70f)
        Shape.SROMOTNIK -> listOf(0.42f to 0.20f, 0.56f to 0.24f, 0.46f to 0.34f, 0.60f to 0.38f, 0.38f to 0.40f)
        else -> listOf(0.3f to 0.32f, 0.46f to 0.22f, 0.62f to 0.26f, 0.74f to 0.36f, 0.2f to 0.40f, 0.52f to 0.36f)
    }
    centers.forEach { (x, y) -> drawCircle(color, size.width * 0.04f, o(x, y)) }
}
