package pl.renlania.data.atlas

import kotlinx.serialization.Serializable

/**
 * Photo list for one species, with a flag telling whether the entries were reviewed.
 */
@Serializable
data class SpeciesPhotos(
    val reviewed: Boolean = false,
    val photos: List<AtlasPhoto> = emptyList(),
)
