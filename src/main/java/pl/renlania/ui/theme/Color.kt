package pl.renlania.ui.theme

import androidx.compose.ui.graphics.Color

// Tokeny MOTYWU — wskazują na aktywną paletę (Palette.dark):
// jasno = kolory marki (Brand), ciemno = ich odpowiedniki dla ciemnego motywu.
private fun pick(l: Color, d: Color) = if (Palette.dark) d else l

/** Najciemniejszy zielony. */
val lasDeep: Color get() = pick(Brand.lasDeep, Color(0xFFCFE6D6))
/** Zielony lasu. */
val las: Color     get() = pick(Brand.las,     Color(0xFF8DD0AD))
/** Stonowany zielony mchu. */
val mech: Color    get() = pick(Brand.mech,    Color(0xFF5FAF87))
/** Akcent — złoto. IDENTYCZNE w obu motywach. */
val kurka: Color   get() = Brand.kurka
/** Akcent — rdza; w ciemnym jaśniejsza pomarańcz. */
val rdza: Color     get() = pick(Brand.rdza,     Color(0xFFFF8A57))
/** Kremowy; w ciemnym motywie ciemny odcień. */
val kremowy: Color get() = pick(Brand.kremowy, Color(0xFF111915))
/** Treść drugorzędna / wyciszone etykiety. */
val kora: Color     get() = pick(Brand.kora,     Color(0xFFE9DFD2))

// Semantyczne tokeny powierzchni: karty i nagłówki.

/** Powierzchnia karty. */
val cardBg: Color   get() = pick(Color.White, Color(0xFF1C2821))
/** Nagłówkowa, ciemna płyta. */
val headerBg: Color get() = pick(Brand.lasDeep, Color(0xFF173A2B))
/** Treść NA HeaderBg — krem marki w obu motywach. */
val onHeader: Color get() = Brand.kremowy

/** Kolor dla wyniku 0–100 (wg poziomu wyniku) */
fun scoreColor(score: Float): Color = ScoreLevel.of(score).color
