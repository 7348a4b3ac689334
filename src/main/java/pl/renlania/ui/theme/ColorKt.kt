@file:JvmName("ColorKt")

package pl.renlania.ui.theme

import androidx.compose.ui.graphics.Color

// Tokeny MOTYWU — wskazują na aktywną paletę (Palette.dark):
// jasno = kolory marki (Brand), ciemno = ich odpowiedniki dla ciemnego motywu.
private fun pick(l: Color, d: Color) = if (Palette.dark) d else l

/** Najciemniejszy zielony. */
val LasDeep: Color get() = pick(Brand.LasDeep, Color(0xFFCFE6D6))
/** Zielony lasu. */
val Las: Color     get() = pick(Brand.Las,     Color(0xFF8DD0AD))
/** Stonowany zielony mchu. */
val Mech: Color    get() = pick(Brand.Mech,    Color(0xFF5FAF87))
/** Akcent — złoto. IDENTYCZNE w obu motywach. */
val Kurka: Color   get() = Brand.Kurka
/** Akcent — rdza; w ciemnym jaśniejsza pomarańcz. */
val Rdza: Color     get() = pick(Brand.Rdza,     Color(0xFFFF8A57))
/** Kremowy; w ciemnym motywie ciemny odcień. */
val Kremowy: Color get() = pick(Brand.Kremowy, Color(0xFF111915))
/** Treść drugorzędna / wyciszone etykiety. */
val Kora: Color     get() = pick(Brand.Kora,     Color(0xFFE9DFD2))

// Semantyczne tokeny powierzchni: karty i nagłówki.

/** Powierzchnia karty. */
val CardBg: Color   get() = pick(Color.White, Color(0xFF1C2821))
/** Nagłówkowa, ciemna płyta. */
val HeaderBg: Color get() = pick(Brand.LasDeep, Color(0xFF173A2B))
/** Treść NA HeaderBg — krem marki w obu motywach. */
val OnHeader: Color get() = Brand.Kremowy

/** Kolor dla wyniku 0–100 (wg poziomu wyniku) */
fun scoreColor(score: Float): Color = ScoreLevel.of(score).color
