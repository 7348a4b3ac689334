/*
 * Serializable group score plus a map from driver key to a Double value; property names are
 * serialized keys.
 */
package pl.renlania.data.api

import kotlinx.serialization.Serializable

@Serializable
data class GroupScoreDto(
    val group_id: String,
    val name_pl: String,
    val score: Double,
    val drivers: Map<String, Double>,
)
