package pl.renlania.data.atlas

/**
 * Grupa gatunków z reprezentantem; [accusative] to nazwa grupy w bierniku.
 */
data class SpeciesGroup(
    val id: String,
    val label: String,
    val accusative: String,
    val representative: Species,
    val members: List<Species>,
)
