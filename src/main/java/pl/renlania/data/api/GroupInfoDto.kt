/*
 * Serializable group record whose property names, including name_pl, are used unchanged as
 * serialized keys.
 */
package pl.renlania.data.api

import kotlinx.serialization.Serializable

@Serializable
data class GroupInfoDto(
    val id: String,
    val name_pl: String,
)
