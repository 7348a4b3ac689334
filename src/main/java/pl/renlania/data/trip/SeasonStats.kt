package pl.renlania.data.trip

import java.time.LocalDate
import pl.renlania.data.atlas.Species

/**
 * Season report for one calendar year.
 */
data class SeasonStats(
    /** Calendar year. */
    val year: Int,
    val trips: Int,
    val manualTrips: Int,
    val mushrooms: Int,
    val distanceM: Double,
    val timeMs: Long,
    val daysInForest: Int,
    /** Species paired with how many mushrooms of them were found that year. */
    val species: List<Pair<Species, Int>>,
    val collectibleTotal: Int,
    /** Mushrooms found per month. */
    val mushroomsByMonth: List<Int>,
    /** Trips per month, same indexing as [mushroomsByMonth]. */
    val tripsByMonth: List<Int>,
    val records: Records,
    /** Species found for the first time this year, with the date. */
    val firsts: List<Pair<Species, LocalDate>>,
    val forecastHits: Int,
    val forecastJudged: Int,
    val sightings: Int,
    val dangerousSightings: Int,
    /** Previous year's mushrooms/trips, or null. */
    val previousMushrooms: Int?,
    val previousTrips: Int?,
) {
    /**
     * A season counts as empty only when it has no trips; mushrooms, sightings or other counters
     * are not checked.
     */
    val isEmpty: Boolean get() = trips == 0

    /**
     * One record-holding trip with the date it happened and the measured value, such as mushrooms,
     * metres or milliseconds.
     */
    data class Record(val trip: Trip, val date: LocalDate, val value: Double)
    /**
     * Each record is null when no trip qualifies, for example in a year without trips.
     */
    data class Records(
        val biggestHaul: Record?,
        val longestDistance: Record?,
        val longestTime: Record?,
        val bestPace: Record?,
        val mostSpecies: Record?,
    )
}
