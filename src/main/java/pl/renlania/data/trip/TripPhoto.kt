package pl.renlania.data.trip

import kotlinx.serialization.Serializable

/** Zdjęcie zrobione w trakcie wyprawy, oznaczone czasem. */
@Serializable
data class TripPhoto(
    val file: String,        // nazwa pliku
    val t: Long,             // znacznik czasu
    val kind: PhotoKind = PhotoKind.INNE,
    val caption: String? = null,
    /** Zdjęcie wybrane jako okładka wyprawy. */
    val cover: Boolean = false,
)
