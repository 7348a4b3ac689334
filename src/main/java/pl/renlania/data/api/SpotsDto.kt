package pl.renlania.data.api

import kotlinx.serialization.Serializable

/**
 * Property names serve as JSON keys, so renaming one breaks decoding.
 */
@Serializable
data class SpotsDto(
    val computed_at: String,
    val target_date: String,
    val regions: List<RegionDto>,
    /** Optional on the wire; defaults to an empty list when absent. */
    val groups: List<GroupInfoDto> = emptyList(),
)
