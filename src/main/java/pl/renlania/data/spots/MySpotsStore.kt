/*
 * Keeps the user's saved spots in memory as a StateFlow and mirrors each change into a JSON file
 * under the app's files directory. Mutators build a new list and pass it to update, which
 * publishes it at once and then writes a serialized snapshot in the background. Until init or
 * reload sets the file, changes stay in memory only. The extension at the end turns a fetched
 * forecast into the cached form kept on a spot, carrying over days already notified.
 */
package pl.renlania.data.spots

import android.content.Context
import java.io.File
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import pl.renlania.data.api.ForecastDto
import pl.renlania.data.api.SpotDayDto

object MySpotsStore {
    private val json = Json { ignoreUnknownKeys = true }
    /**
     * A single-thread queue keeps background writes in launch order; SupervisorJob keeps one
     * failed write from cancelling later ones.
     */
    private val io = CoroutineScope(SupervisorJob() + Dispatchers.IO.limitedParallelism(1))
    private var file: File? = null

    private val _spots = MutableStateFlow<List<MySpot>>(emptyList())
    val spots: StateFlow<List<MySpot>> = _spots.asStateFlow()

    /** Loads the stored data again, e.g. after a restore from backup replaced it. */
    @Synchronized
    fun reload(context: Context) { file = null; init(context) }

    @Synchronized
    fun init(context: Context) {
        // Repeated calls are no-ops; reload clears the file first to force a fresh read.
        if (file != null) return
        val dir = File(context.applicationContext.filesDir, "spots").apply { mkdirs() }
        file = File(dir, "my_spots.json")
        // A missing or unparsable file yields an empty list instead of an error.
        _spots.value = runCatching {
            json.decodeFromString(ListSerializer(MySpot.serializer()), file!!.readText())
        }.getOrDefault(emptyList())
    }

    fun find(id: String): MySpot? = _spots.value.find { it.id == id }

    fun add(name: String, lat: Double, lon: Double, note: String? = null): MySpot {
        val now = System.currentTimeMillis()
        val spot = MySpot(
            id = "my-$now",
            name = name.trim().ifBlank { defaultName() },
            lat = lat,
            lon = lon,
            createdAt = now,
            note = note,
        )
        update(_spots.value + spot)
        return spot
    }

    fun rename(id: String, name: String, note: String?) {
        // A blank name keeps the old one, and a blank or null note clears it; an unknown id leaves
        // the list unchanged but still rewrites it.
        update(_spots.value.map {
            if (it.id == id)
                it.copy(
                    name = name.trim().ifBlank { it.name },
                    note = note?.trim()?.takeIf { n -> n.isNotBlank() }
                )
            else it
        })
    }

    fun delete(id: String): MySpot? {
        val spot = find(id) ?: return null
        update(_spots.value.filter { it.id != id })
        return spot
    }

    fun restore(spot: MySpot) {
        // Re-adds a spot, for example one returned by delete, at the end of the list only if its
        // id is absent.
        if (find(spot.id) == null) update(_spots.value + spot)
    }

    fun setForecast(id: String, forecast: CachedForecast) {
        update(_spots.value.map {
            if (it.id == id) {
                val today = LocalDate.now().toString()
                val prev = it.forecast?.notifiedDays ?: emptyList()
                // Merges old and new notified days, and ISO date strings compare correctly as
                // text, so days before today are dropped.
                val notified = (prev + forecast.notifiedDays)
                    .distinct()
                    .filter { day -> day >= today } // przeterminowana pamięć znika sama
                val merged = forecast.copy(notifiedDays = notified)
                it.copy(forecast = merged)
            } else it
        })
    }

    /**
     * Three saved spots give the suffix 4.
     */
    fun defaultName(): String = "Moja miejscówka ${_spots.value.size + 1}"

    private fun update(list: List<MySpot>) {
        _spots.value = list
        val f = file ?: return
        // Encoded on the caller's thread, so the write reflects this exact list even if later
        // updates follow.
        val snapshot = json.encodeToString(ListSerializer(MySpot.serializer()), list)
        io.launch {
            val tmp = File(f.parentFile, f.name + ".tmp")
            tmp.writeText(snapshot)
            // If the rename fails, the target is deleted and the rename retried.
            if (!tmp.renameTo(f)) {
                f.delete(); tmp.renameTo(f)
            }
        }
    }
}

/** Lift a fetched [ForecastDto] into a cache entry, stamping the fetch time. */
fun ForecastDto.toCachedForecast(previous: CachedForecast? = null): CachedForecast = CachedForecast(
    score = aggregate,
    level = level,
    topGroup = groups.maxByOrNull { it.score }?.takeIf { it.score > 0.0 }?.name_pl,
    bestDay = outlook.firstOrNull { it.date == best_day }?.date,
    bestDayScore = outlook.firstOrNull { it.date == best_day }?.aggregate,
    bestDayLevel = outlook.firstOrNull { it.date == best_day }?.level,
    targetDate = target_date,
    fetchedAt = System.currentTimeMillis(),
    notifiedDays = previous?.notifiedDays ?: emptyList(),
    outlook = outlook.map { d ->
        SpotDayDto(d.date, d.aggregate, d.level, d.groups.associate { it.group_id to it.score })
    },
)
