package pl.renlania.data.atlas

/** Ostrzeżenie przerywające oznaczanie, z listą groźnych gatunków. */
data class IdStop(val title: String, val text: String, val deadly: List<Species>)
