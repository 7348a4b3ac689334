/*
 * Holds one report as a kotlinx.serialization data class whose property names are also its
 * serialized field names.
 */
package pl.renlania.data.api

import kotlinx.serialization.Serializable

/**
 * Because manual has a default, input without that field still decodes, with manual as false.
 */
@Serializable
data class ReportDto(
    val id: String,
    val h3_cell: String,
    val day: String,
    val duration_min: Int,
    val distance_km: Double,
    val collected: Map<String, Int>,
    val seen: Map<String, Int>,
    val app_version: String,
    val manual: Boolean = false,
)
