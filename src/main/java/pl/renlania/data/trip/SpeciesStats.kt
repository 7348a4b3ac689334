package pl.renlania.data.trip

/** Statistics for one species. */
data class SpeciesStats(
    val collected: Int,
    val trips: Int,
    val sightings: Int,
    val lastSeen: Long?,
    /** best trip and its count */
    val bestTrip: Pair<Trip, Int>?,
    val unspecifiedInGroup: Int = 0
)
