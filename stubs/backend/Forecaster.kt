// Stands in for the app's backend (BuildConfig.BACKEND_URL): the forecast it computes from its own
// data (data.json), the date and the trip reports it has received.
package stubs.backend

import com.uber.h3core.H3Core
import java.time.LocalDate
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.min
import kotlin.math.round
import kotlin.math.sqrt
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import pl.renlania.data.api.DayOutlookDto
import pl.renlania.data.api.ForecastDto
import pl.renlania.data.api.GroupInfoDto
import pl.renlania.data.api.GroupScoreDto
import pl.renlania.data.api.RegionDto
import pl.renlania.data.api.ReportDto
import pl.renlania.data.api.SpotDayDto
import pl.renlania.data.api.SpotDto
import pl.renlania.data.api.SpotsDto
import pl.renlania.ui.theme.ScoreLevel

@Serializable
data class Group(val id: String, val name_pl: String, val peak: Int, val width: Int, val hosts: Map<String, Double>, val species: List<String>)

@Serializable
data class Region(val id: String, val name: String, val south: Double, val north: Double, val west: Double, val east: Double)

@Serializable
data class Forest(val id: String, val forest: String, val place: String? = null, val lat: Double, val lon: Double, val region: String, val trees: Map<String, Double>)

@Serializable
data class MapData(val min_zoom: Int, val max_zoom: Int, val tile_bytes: Long, val regions: List<String>)

@Serializable
data class Update(val versionName: String, val versionCode: Int, val mandatory: Boolean, val bytes: Int, val changes: List<String>)

@Serializable
data class StubData(val groups: List<Group>, val regions: List<Region>, val forests: List<Forest>, val map: MapData, val update: Update) {
    companion object {
        fun load(): StubData = Json { ignoreUnknownKeys = true }.decodeFromString(
            serializer(), StubData::class.java.getResource("/stubs/backend/data.json")!!.readText(),
        )
    }
}

/** Scores 0–100 per group: season (day of year) × host trees of the nearest forest + recent reports in the cell. */
class Forecaster(private val data: StubData, private val today: () -> LocalDate) {
    private val h3 = H3Core.newInstance()
    private val reports = CopyOnWriteArrayList<ReportDto>()

    fun addReport(report: ReportDto) { reports += report }

    fun cell(lat: Double, lon: Double): String = h3.latLngToCellAddress(lat, lon, RES)

    /** Nearest forest and its distance in km. */
    private fun nearest(lat: Double, lon: Double): Pair<Forest, Double> = data.forests.map { f ->
        val dy = (f.lat - lat) * 111.0
        val dx = (f.lon - lon) * 111.0 * cos(Math.toRadians(lat))
        f to sqrt(dx * dx + dy * dy)
    }.minBy { it.second }

    private fun season(g: Group, day: LocalDate): Double {
        val d = abs(day.dayOfYear - g.peak).let { min(it, 365 - it) }.toDouble()
        return exp(-(d / g.width) * (d / g.width))
    }

    /** Host trees of the forest, fading with distance: 0.2 outside any forest. */
    private fun habitat(g: Group, lat: Double, lon: Double): Double {
        val (forest, km) = nearest(lat, lon)
        val hosts = forest.trees.entries.sumOf { (tree, share) -> share * (g.hosts[tree] ?: 0.0) }
        return 0.2 + 0.8 * hosts * (1.0 - km / FOREST_KM).coerceIn(0.0, 1.0)
    }

    /** Reports from this cell in the week before [day] that found a species of the group. */
    private fun reportsFor(g: Group, cell: String, day: LocalDate): Int = reports.count { r ->
        val on = LocalDate.parse(r.day)
        r.h3_cell == cell && !on.isAfter(day) && on.isAfter(day.minusDays(7)) &&
            (r.collected.keys + r.seen.keys).any { it in g.species }
    }

    private fun groupScores(lat: Double, lon: Double, day: LocalDate): List<GroupScoreDto> {
        val cell = cell(lat, lon)
        return data.groups.map { g ->
            val season = season(g, day)
            val habitat = habitat(g, lat, lon)
            val boost = min(30.0, 10.0 * reportsFor(g, cell, day))
            val score = (100 * season * habitat + boost).coerceIn(0.0, 100.0)
            GroupScoreDto(
                g.id, g.name_pl, round1(score),
                mapOf("sezon" to round1(100 * season), "siedlisko" to round1(100 * habitat), "zgloszenia" to boost),
            )
        }
    }

    private fun outlook(lat: Double, lon: Double): List<DayOutlookDto> = (0L until DAYS).map { i ->
        val day = today().plusDays(i)
        val groups = groupScores(lat, lon, day)
        val aggregate = groups.maxOf { it.score }
        DayOutlookDto(day.toString(), aggregate, ScoreLevel.idOf(aggregate), groups)
    }

    fun forecast(lat: Double, lon: Double): ForecastDto {
        val days = outlook(lat, lon)
        val first = days.first()
        val best = days.maxBy { it.aggregate }
        val top = first.groups.maxBy { it.score }
        val km = nearest(lat, lon).second
        val reported = first.groups.filter { (it.drivers["zgloszenia"] ?: 0.0) > 0 }
        return ForecastDto(
            lat = lat, lon = lon, h3_cell = cell(lat, lon), target_date = first.date,
            aggregate = first.aggregate, level = first.level,
            confidence = when { km < 10 -> "wysoka"; km < FOREST_KM -> "srednia"; else -> "niska" },
            groups = first.groups, outlook = days, best_day = best.date,
            why = listOfNotNull(
                "Sezon: ${top.name_pl} ${top.drivers["sezon"]?.toInt()}% szczytu",
                "Las w pobliżu: ${"%.1f".format(km)} km",
                reported.takeIf { it.isNotEmpty() }?.let { g -> "Zgłoszenia z okolicy: ${g.joinToString { it.name_pl }}" },
            ),
        )
    }

    fun spot(f: Forest): SpotDto {
        val days = outlook(f.lat, f.lon)
        val best = days.maxBy { it.aggregate }
        return SpotDto(
            id = f.id, forest = f.forest, place = f.place, lat = f.lat, lon = f.lon,
            score = days.first().aggregate, level = days.first().level,
            top_group = days.first().groups.maxBy { it.score }.group_id,
            outlook = days.map { d -> SpotDayDto(d.date, d.aggregate, d.level, d.groups.associate { it.group_id to it.score }) },
            best_day = best.date, best_day_score = best.aggregate,
        )
    }

    fun spots(): SpotsDto = SpotsDto(
        computed_at = java.time.Instant.now().toString(),
        target_date = today().toString(),
        regions = data.regions.map { r ->
            val spots = data.forests.filter { it.region == r.id }.map(::spot)
            val best = spots.maxOfOrNull { it.score } ?: 0.0
            RegionDto(r.id, r.name, r.south, r.north, r.west, r.east, best, ScoreLevel.idOf(best), spots)
        },
        groups = data.groups.map { GroupInfoDto(it.id, it.name_pl) },
    )

    private fun round1(v: Double) = round(v * 10) / 10

    companion object {
        /** H3 resolution of the report and forecast cells (~5 km²). */
        const val RES = 7
        const val DAYS = 5L
        const val FOREST_KM = 30.0
    }
}
