package pl.renlania.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Paleta botaniczna — STAŁE kolory marki. To jedyne miejsce definicji
 * hexadecymal; całe UI używa ich przez nazwane tokeny motywu.
 */
internal object Brand {
    /**
     * These are light-theme values; the dark counterparts live in the theme tokens.
     */
    val lasDeep     = Color(0xFF1B4332) // najciemniejszy zielony
    val las         = Color(0xFF2D6A4F) // zielony lasu
    val mech        = Color(0xFF74C69D) // jasny zielony mchu
    val kurka       = Color(0xFFF4A300) // akcent: złoto (kurka)
    val rdza        = Color(0xFFC1440E) // akcent: rdza
    val kremowy     = Color(0xFFFDF6EC) // jasna treść na ciemnym
    /** Brąz kory: treść drugorzędna, podpisy. */
    val kora        = Color(0xFF3E2C23)
}
