/*
 * Picks the app's light or dark Material 3 colour scheme from the user's theme mode and wraps the
 * content in MaterialTheme with one shared typography. RenlaniaTheme observes AppTheme.mode and
 * turns it into a dark flag, following the system setting in SYSTEM mode. After each successful
 * composition it writes that flag to Palette, then builds the matching scheme.
 */
package pl.renlania.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Only these six styles are overridden; every other Typography slot keeps its Material 3 default.
 */
private val AppTypography = Typography(
    displayLarge = TextStyle(fontSize = 56.sp, fontWeight = FontWeight.ExtraBold),
    headlineMedium = TextStyle(fontSize = 22.sp, fontWeight = FontWeight.Bold),
    titleMedium = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.SemiBold),
    bodyLarge = TextStyle(fontSize = 16.sp),
    bodyMedium = TextStyle(fontSize = 14.sp),
    labelSmall = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Medium),
)

@Composable
fun RenlaniaTheme(content: @Composable () -> Unit) {
    // Collecting the mode as state makes the theme recompose as soon as the user picks another
    // option.
    val mode by AppTheme.mode.collectAsState()
    val dark = when (mode) {
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
        // The system setting is read only in SYSTEM mode, so a forced LIGHT or DARK ignores later
        // system changes.
        ThemeMode.SYSTEM -> isSystemInDarkTheme()
    }

    // Zapisz wybrany wariant w Palette, tylko gdy się zmienił.
    SideEffect { if (Palette.dark != dark) Palette.dark = dark }

    // Ciemny motyw to własna paleta aplikacji, nie dynamiczne kolory systemu.
    val scheme = if (dark) {
        // All three surface containers and surfaceVariant share cardBg, so cards at different
        // tonal levels look identical in dark mode.
        darkColorScheme(
            primary = las,
            onPrimary = kremowy,
            primaryContainer = headerBg,
            onPrimaryContainer = onHeader,
            secondary = kurka,
            onSecondary = Brand.kora,
            tertiary = mech,
            background = kremowy,
            onBackground = kora,
            surface = kremowy,
            onSurface = kora,
            surfaceVariant = cardBg,
            onSurfaceVariant = kora,
            error = rdza,
            onError = kremowy,
            outline = kora.copy(alpha = 0.4f),
            surfaceContainer = cardBg,
            surfaceContainerHigh = cardBg,
            surfaceContainerHighest = cardBg,
        )
    } else {
        // Without overrides, surfaceVariant, the surface containers and outline fall back to the
        // lightColorScheme defaults.
        lightColorScheme(
            primary = las,
            onPrimary = kremowy,
            primaryContainer = lasDeep,
            onPrimaryContainer = kremowy,
            secondary = kurka,
            onSecondary = kora,
            tertiary = mech,
            background = kremowy,
            onBackground = kora,
            surface = kremowy,
            onSurface = kora,
            error = rdza,
            onError = kremowy,
        )
    }

    // Both variants get the same typography; only the colours differ.
    MaterialTheme(colorScheme = scheme, typography = AppTypography, content = content)
}
