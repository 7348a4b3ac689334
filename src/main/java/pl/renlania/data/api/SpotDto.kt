package pl.renlania.data.api

import kotlinx.serialization.Serializable

/** Prognoza dla miejsca na kolejne dni. */
@Serializable
data class SpotDto(
    val id: String,
    val forest: String,
    val place: String? = null,
    val lat: Double,
    val lon: Double,
    val score: Double,
    val level: String,
    val top_group: String? = null,
    val outlook: List<SpotDayDto> = emptyList(),
    val best_day: String? = null,
    val best_day_score: Double? = null,
) {
    /** Z miejscem -> "Las - Miejsce", bez miejsca -> sam "Las". */
    val displayName: String get() = if (place != null) "$forest - $place" else forest

    /** Wynik dla danego dnia; ogólny wynik, gdy day == null lub brak tego dnia w prognozie. */
    fun scoreOn(day: String?): Double =
        day?.let { d -> outlook.firstOrNull { it.date == d }?.score } ?: score

    /** Poziom dla danego dnia; ogólny poziom, gdy day == null lub brak tego dnia w prognozie. */
    fun levelOn(day: String?): String =
        day?.let { d -> outlook.firstOrNull { it.date == d }?.level } ?: level
}
