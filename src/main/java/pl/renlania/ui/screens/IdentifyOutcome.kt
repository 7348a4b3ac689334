package pl.renlania.ui.screens

import pl.renlania.data.atlas.Species

/** Wynik identyfikacji: potwierdzony gatunek albo obserwacja, z opcjonalnym zdjęciem. */
sealed interface IdentifyOutcome {
    /**
     * Both variants carry the same fields; the photo may be null.
     */
    data class Confirmed(val species: Species, val photo: String?) : IdentifyOutcome
    data class Observe(val species: Species, val photo: String?) : IdentifyOutcome
}
