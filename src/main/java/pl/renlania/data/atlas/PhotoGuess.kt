package pl.renlania.data.atlas

/** Jedna propozycja z rozpoznawania ze zdjęcia: gatunek i wynik modelu. */
data class PhotoGuess(val species: Species, val probability: Float)
