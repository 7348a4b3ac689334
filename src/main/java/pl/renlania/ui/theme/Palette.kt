package pl.renlania.ui.theme

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Flaga JASNO/CIEMNO. Obiekt (niezależny od Context), więc zwykłe top-level
 * tokeny kolorów mogą czytać ją bez wstrzykiwania. [AppTheme.init] ustawia ją
 * przy starcie.
 *
 * [mutableStateOf] — zmiana motywu przerysowuje wszystko, co czyta paletę.
 */
internal object Palette {
    /**
     * Defaults to light until AppTheme.init sets it; composables that read it recompose when it
     * changes.
     */
    var dark by mutableStateOf(false)
}
