package pl.renlania.data.trip

import kotlinx.serialization.Serializable

/** One mushroom seen on a trip. */
@Serializable
data class Sighting(
    val id: Long,
    val species: String,
    /** time of the sighting */
    val t: Long,
    val lat: Double? = null,
    val lon: Double? = null,
    /** optional photo */
    val photo: String? = null,
    val identified: Boolean = false
)
