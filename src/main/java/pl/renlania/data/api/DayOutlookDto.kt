package pl.renlania.data.api

import kotlinx.serialization.Serializable

/** Jeden dzień prognozy punktu: wynik, poziom i grupy gatunków tego dnia. */
@Serializable
data class DayOutlookDto(
    val date: String,
    val aggregate: Double,
    val level: String,
    val groups: List<GroupScoreDto> = emptyList(),
)
