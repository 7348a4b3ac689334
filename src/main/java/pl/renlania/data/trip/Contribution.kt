package pl.renlania.data.trip

import android.location.Location
import com.uber.h3core.H3Core
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID
import kotlin.coroutines.cancellation.CancellationException
import pl.renlania.BuildConfig
import pl.renlania.data.api.BackendApi
import pl.renlania.data.api.ReportDto
import pl.renlania.data.atlas.Species

/**
 * Anonimowe zgłoszenia z wypraw dla prognozy. Z telefonu wychodzi tylko obszar: komórka H3
 * rozdzielczości 7 (~5 km²) albo jej środek, nigdy dokładny punkt.
 */
object Contribution {
    private const val RES = 7
    /** Zgłoszenie wychodzi kilka dni po końcu wyprawy. */
    const val DELAY_MS = 3 * 24 * 3_600_000L
    /** Krótsza wyprawa nic nie mówi o obszarze. */
    private const val MIN_DURATION_MS = 15 * 60_000L
    /** Prognoza startu tylko z miejsca nie dalej niż tyle. */
    private const val START_FORECAST_KM = 10.0

    private val h3: H3Core by lazy { H3Core.newInstance() }

    /** Komórka raportu; null poza Polską (49–55°N, 14–24,2°E). */
    fun cellFor(lat: Double, lon: Double): String? =
        if (lat in 49.0..55.0 && lon in 14.0..24.2) h3.latLngToCellAddress(lat, lon, RES) else null

    /** Środek obszaru ~5 km², w którym leży punkt: tylko on idzie do serwera. */
    fun areaCenter(lat: Double, lon: Double): Pair<Double, Double> =
        h3.cellToLatLng(h3.latLngToCell(lat, lon, RES)).let { it.lat to it.lng }

    /** Zakończona i dość długa; wyprawa bez znalezisk też się liczy. */
    fun isReportable(trip: Trip): Boolean = trip.endedAt != null && trip.durationMs() >= MIN_DURATION_MS

    /** Prognoza najbliższego popularnego miejsca z pamięci podręcznej; bez sieci, więc tanio. */
    fun startForecastNear(lat: Double, lon: Double): StartForecast? {
        val spots = BackendApi.getLastSpots()?.regions?.flatMap { it.spots } ?: return null
        val out = FloatArray(1)
        val (spot, km) = spots.map { s ->
            Location.distanceBetween(lat, lon, s.lat, s.lon, out)
            s to out[0] / 1000.0
        }.minByOrNull { it.second } ?: return null
        if (km > START_FORECAST_KM) return null
        val today = LocalDate.now().toString()
        return StartForecast(spot.displayName, spot.scoreOn(today), spot.levelOn(today), km)
    }

    /**
     * Wysyła zaległe zgłoszenia (PENDING, kilka dni po wyprawie), gdy użytkownik się zgodził.
     * Nigdy nie rzuca: bez sieci zgłoszenia czekają na następne wywołanie.
     */
    suspend fun sendDue(now: Long = System.currentTimeMillis()) {
        try {
            if (TripStore.shareReports.value != true) return
            TripStore.history.value
                .filter { it.reportState == ReportState.PENDING && it.reportCell != null }
                .filter { (it.endedAt ?: Long.MAX_VALUE) <= now - DELAY_MS }
                .forEach { trip ->
                    BackendApi.postReport(reportOf(trip))
                    TripStore.markReport(trip.id, ReportState.SENT)
                }
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            // Backend niedostępny — spróbujemy przy następnym wywołaniu.
        }
    }

    /** Bez śladu, pinezek, godzin, nazwy, notatki i gatunków chronionych; id losowe, nie czas startu. */
    private fun reportOf(trip: Trip) = ReportDto(
        id = UUID.randomUUID().toString(),
        h3_cell = trip.reportCell!!,
        day = Instant.ofEpochMilli(trip.startedAt).atZone(ZoneId.systemDefault()).toLocalDate().toString(),
        duration_min = (trip.durationMs() / 60_000).toInt(),
        distance_km = Math.round(trip.distanceM / 100.0) / 10.0,
        collected = trip.finds.filterNot { Species.of(it.species).protected }
            .groupBy { it.species }.mapValues { (_, f) -> f.sumOf { it.count } },
        seen = trip.sightings.filterNot { Species.of(it.species).protected }
            .groupingBy { it.species }.eachCount(),
        app_version = BuildConfig.VERSION_NAME,
        manual = trip.manual,
    )
}
