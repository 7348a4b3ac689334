package pl.renlania.data.trip

import kotlinx.serialization.Serializable

/** One mushroom event inside a walk. */
@Serializable
data class Find(
    val id: Long,
    val species: String,
    val count: Int,
    val t: Long,
    val lat: Double? = null,
    val lon: Double? = null,
    val photo: String? = null,
    val identified: Boolean = false,
    val exact: Boolean = true,
)
