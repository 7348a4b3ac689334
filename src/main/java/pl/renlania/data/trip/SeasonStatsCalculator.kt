/*
 * Builds season statistics from a plain list of trips, without side effects. seasons returns each
 * year that has a trip, plus the current year, newest first. compute keeps only the ended trips of
 * one year and derives totals, monthly buckets, a species ranking, first-find dates, forecast
 * accuracy, records and a comparison with the previous year. Every year and date is taken from the
 * trip's start time in the given zone, so a trip near midnight on New Year's Eve can fall into a
 * different season in another zone.
 */
package pl.renlania.data.trip

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

import pl.renlania.data.atlas.Species

/** Czyste przeliczenie statystyk sezonu z listy wypraw — bez efektów ubocznych.
 *  Liczone od zera z całej listy wypraw. */
object SeasonStatsCalculator {

    /** Posortowane malejąco lata, ktore mają co najmniej jedną wyprawę (oraz
     *  bieżący rok — zawsze widoczny, nawet przed pierwszym wyjściem). */
    fun seasons(
        trips: List<Trip>,
        zone: ZoneId = ZoneId.systemDefault(),
        today: LocalDate = LocalDate.now(zone),
    ): List<Int> = (trips.map { yearOf(it, zone) } + today.year)
        .distinct()
        .sortedDescending()

    /** Liczy całe [SeasonStats] dla podanego roku wyłącznie z zakończonych
     *  wypraw ([endedAt] != null), których początek przypada na ten rok
     *  kalendarzowy (rok z [zone]) — wyprawy w trakcie nie liczą się do
     *  żadnych statystyk. */
    fun compute(
        all: List<Trip>,
        year: Int,
        zone: ZoneId = ZoneId.systemDefault(),
    ): SeasonStats {
        // Sorting by start time matters for records: maxByOrNull keeps the first maximum, so on a
        // tie the earliest trip wins.
        val trips = all
            .filter { it.endedAt != null && yearOf(it, zone) == year }
            .sortedBy { it.startedAt }

        // Used only for the comparison fields, which become null rather than 0 when that year had
        // no ended trips.
        val previousYearTrips = all.filter {
            it.endedAt != null && yearOf(it, zone) == year - 1
        }

        // Index is month minus one, so January is 0 and December is 11. A trip counts in the month
        // it started, even if it ended in the next month.
        val tripsPerMonth = MutableList(12) { 0 }
        val mushroomsPerMonth = MutableList(12) { 0 }
        trips.forEach { trip ->
            val idx = dateOf(zone, trip.startedAt).monthValue - 1
            tripsPerMonth[idx] = tripsPerMonth[idx] + 1
            mushroomsPerMonth[idx] = mushroomsPerMonth[idx] + trip.totalCount
        }

        // Finds of "inny" are skipped, and species whose counts sum to 0 or less are dropped.
        val speciesTotals = trips
            .flatMap { it.finds }
            .filter { it.species != "inny" }
            .groupBy { it.species }
            .mapValues { (_, finds) -> finds.sumOf { it.count } }
            .filterValues { it > 0 }

        // Equal totals are ordered by the species' full name, so the ranking stays stable between
        // runs.
        val topSpecies = speciesTotals
            .map { (id, total) -> Species.of(id) to total }
            .sortedWith(
                compareByDescending<Pair<Species, Int>> { it.second }
                    .thenBy { it.first.full },
            )

        // The first date is the earliest find time t among that species' finds with a positive
        // count, taken as a local date in the zone.
        val firstOfSpecies = trips
            .flatMap { it.finds }
            .filter { it.species != "inny" && it.count > 0 }
            .groupBy { it.species }
            .map { (id, finds) -> Species.of(id) to dateOf(zone, finds.minOf { it.t }) }
            .sortedBy { it.second }

        // Trips with a null forecastHit are not judged, so forecastJudged can be smaller than the
        // number of trips.
        val allForecastSpots = trips.mapNotNull { it.forecastHit }
        val allSightings = trips.flatMap { it.sightings }

        // record keeps only values above 0, so a season of empty trips has no biggest haul.
        val records = SeasonStats.Records(
            biggestHaul = record(trips, zone) { it.totalCount.toDouble() },
            longestDistance = record(trips, zone) { it.distanceM },
            longestTime = record(trips, zone) { it.durationMs().toDouble() },
            bestPace = record(trips, zone) { t ->
                val h = t.durationMs()
                // Finds per hour, for example 20 finds in 7,200,000 ms (2 h) gives 20 × 3,600,000
                // / 7,200,000 = 10. Short or sparse trips return null and are left out.
                if (t.totalCount >= PACE_MIN_COUNT && h >= 30 * 60_000L) t.totalCount * 3_600_000.0 / h else null
            },
            mostSpecies = record(trips, zone) { t ->
                t.finds.filter { it.species != "inny" }.map { it.species }.distinct().size.toDouble()
            },
        )

        // daysInForest counts distinct start dates, so two trips on one day count once.
        return SeasonStats(
            year = year,
            trips = trips.size,
            manualTrips = trips.count { it.manual },
            mushrooms = trips.sumOf { it.totalCount },
            distanceM = trips.sumOf { it.distanceM },
            timeMs = trips.sumOf { it.durationMs() },
            daysInForest = trips.map { dateOf(zone, it.startedAt) }.distinct().size,
            species = topSpecies,
            collectibleTotal = Species.all.count { it.id != "inny" && it.collectible },
            tripsByMonth = tripsPerMonth,
            mushroomsByMonth = mushroomsPerMonth,
            records = records,
            firsts = firstOfSpecies,
            forecastHits = allForecastSpots.count { it },
            forecastJudged = allForecastSpots.size,
            sightings = allSightings.size,
            dangerousSightings = allSightings.count { Species.of(it.species).edibility.dangerous },
            previousMushrooms = previousYearTrips.takeIf { it.isNotEmpty() }?.sumOf { it.totalCount },
            previousTrips = previousYearTrips.takeIf { it.isNotEmpty() }?.size,
        )
    }

    private fun dateOf(zone: ZoneId, millis: Long): LocalDate =
        Instant.ofEpochMilli(millis).atZone(zone).toLocalDate()

    /** Wyprawa z największą wartością większą od [minValue]; null, gdy żadna nie spełnia warunku. */
    private fun record(
        trips: List<Trip>,
        zone: ZoneId,
        minValue: Double = 0.0,
        value: (Trip) -> Double?,
    ): SeasonStats.Record? = trips
        .mapNotNull { trip -> value(trip)?.takeIf { it > minValue }?.let { trip to it } }
        .maxByOrNull { it.second }
        ?.let { (trip, v) -> SeasonStats.Record(trip, dateOf(zone, trip.startedAt), v) }

    /**
     * Only the start time decides the year, matching the month buckets in compute.
     */
    private fun yearOf(trip: Trip, zone: ZoneId): Int =
        Instant.ofEpochMilli(trip.startedAt).atZone(zone).year
}
