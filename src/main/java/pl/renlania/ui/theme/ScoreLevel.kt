package pl.renlania.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Skala oceny wyniku (0–100) — JEDYNE źródło progów i nazw poziomów w całej
 * appie.
 */
internal enum class ScoreLevel(val label: String, val color: Color, val onColor: Color) {
    SLABO("mało",    Color(0xFF9AAAB4), Brand.kora),     // < 25 (szary) — ciemny tekst
    SREDNIO("średnio", Color(0xFFEBC65A), Brand.kora),  // 25–49 (żółty)
    DOBRZE("dobrze",  Brand.kurka, Brand.kora),    // 50–74 (akcent appki — kurka)
    WYSYP("wysyp!",  Brand.rdza, Brand.kremowy);    // ≥ 75 (rdza) — JASNY tekst

    companion object {
        /**
         * Unknown or empty ids fall back to SLABO, so ids are lowercase and unaccented, e.g.
         * "srednio".
         */
        fun of(level: String): ScoreLevel = when (level) {
            "wysyp" -> WYSYP
            "dobrze" -> DOBRZE
            "srednio" -> SREDNIO
            else -> SLABO
        }
        /** Wg oceny 0–100. */
        fun of(score: Float): ScoreLevel = when {
            // Lower bounds are inclusive: 75.0 gives WYSYP, 74.9 gives DOBRZE, and negatives or
            // NaN give SLABO.
            score >= 75f -> WYSYP
            score >= 50f -> DOBRZE
            score >= 25f -> SREDNIO
            else -> SLABO
        }
        /** Id poziomu dla danego wyniku — ten sam, który rozpoznaje `of(level)`. */
        fun idOf(score: Double): String = when (of(score.toFloat())) {
            // These ids must match the strings accepted by of(level) so that they round-trip.
            WYSYP -> "wysyp"
            DOBRZE -> "dobrze"
            SREDNIO -> "srednio"
            SLABO -> "slabo"
        }
    }
}
