package pl.renlania.widget

import android.content.Context
import kotlinx.serialization.json.Json
import pl.renlania.data.alerts.AlertSettingsStore
import pl.renlania.data.api.BackendApi
import pl.renlania.data.spots.MySpotsStore
import pl.renlania.data.spots.toCachedForecast
import pl.renlania.data.trip.Contribution
import java.io.File
import java.time.LocalDate

/**
 * Przechowuje i odświeża prognozę dla widgetów ekranu głównego — wyłącznie
 * dla miejsc, które użytkownik SAM śledzi (Moje lasy + „obserwuj miejsce").
 * Snapshot żyje jako plik w katalogu plików aplikacji.
 */
object WidgetData {

    /**
     * Unknown keys in the file are ignored and default values are still written, so the snapshot
     * parses even when its fields differ.
     */
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    /**
     * mkdirs runs on every access, so the directory exists before any read or write.
     */
    private fun file(context: Context): File =
        File(File(context.applicationContext.filesDir, "widget").apply { mkdirs() }, "snapshot.json")

    /**
     * Any failure, including a missing or unparsable file, yields an empty WidgetSnapshot, so
     * callers never see an exception.
     */
    fun load(context: Context): WidgetSnapshot = try {
        json.decodeFromString(WidgetSnapshot.serializer(), file(context).readText())
    } catch (_: Throwable) {
        WidgetSnapshot()
    }

    private fun save(context: Context, snapshot: WidgetSnapshot) = try {
        file(context).writeText(json.encodeToString(WidgetSnapshot.serializer(), snapshot))
    } catch (_: Throwable) {
        // widget to dodatek — błąd zapisu nie psuje appki
    }

    /**
     * Pobiera świeżą prognozę dla obu źródeł i zastępuje snapshot. Gdy nie ma
     * żadnego miejsca, zostaje ostatni zapisany (widget nie ginie z ekranu).
     */
    suspend fun refresh(context: Context): WidgetSnapshot {
        // Both stores are initialised before their values are read below.
        MySpotsStore.init(context)
        AlertSettingsStore.init(context)
        val places = mutableListOf<WidgetPlace>()

        // Each forecast is requested for the area centre from Contribution.areaCenter, not the
        // spot's exact coordinates.
        MySpotsStore.spots.value.forEach { spot ->
            val (clat, clon) = Contribution.areaCenter(spot.lat, spot.lon)
            // A network or parse failure gives null, and the spot's previously cached forecast is
            // used instead.
            val dto = BackendApi.runCatching { forecast(clat, clon) }.getOrNull()
            val fresh = dto?.toCachedForecast(spot.forecast)?.also {
                // odświeżona prognoza wraca do "Moich lasów" — appka i widget spójne
                MySpotsStore.setForecast(spot.id, it)
            } ?: spot.forecast
            val outlook = fresh?.outlook.orEmpty()
            // Spots with no outlook are left out of the widget.
            if (outlook.isNotEmpty()) {
                places += WidgetPlace("m:${spot.id}", spot.name, mine = true, days = outlook)
            }
        }

        val watched = AlertSettingsStore.settings.value.watched
        if (watched.isNotEmpty()) {
            // online; gdy sieci brak — z cache BackendApi
            val snapshotSpots = BackendApi.runCatching { spots() }.getOrNull() ?: BackendApi.getLastSpots()
            snapshotSpots?.regions.orEmpty().forEach { region ->
                region.spots.forEach { spot ->
                    if (spot.id in watched) {
                        // Keys are prefixed "m:" and "p:", so distinctBy only removes duplicates
                        // within one source.
                        places += WidgetPlace(
                            "p:${spot.id}", spot.displayName, mine = false, days = spot.outlook,
                        )
                    }
                }
            }
        }

        // Posortowane od najlepszego miejsca na dziś; Moje lasy wygrywają remisy.
        // Deduplikacja po key.
        val today = LocalDate.now().toString()
        // Places with no score for today sort as -1.0.
        val fresh = WidgetSnapshot(
            updatedAt = System.currentTimeMillis(),
            places = places
                .distinctBy { it.key }
                .sortedWith(
                    compareByDescending<WidgetPlace> { it.current(today)?.score ?: -1.0 }
                        .thenByDescending { it.mine },
                ),
        )
        // brak miejsc → zostaje stary, niepusty snapshot
        val result = if (fresh.places.isEmpty()) load(context).takeIf { !it.isEmpty }
            ?: WidgetSnapshot(System.currentTimeMillis()) else fresh
        // The kept old snapshot is saved again unchanged, while an empty result gets a new
        // timestamp.
        save(context, result)
        return result
    }
}
