/*
 * Serializable record holding a dated score, a level and named group values.
 */
package pl.renlania.data.api

import kotlinx.serialization.Serializable

/**
 * If groups is absent from the input, it decodes to an empty map.
 */
@Serializable
data class SpotDayDto(
  val date: String,
  val score: Double,
  val level: String,
  val groups: Map<String, Double> = emptyMap()
)
