package pl.renlania.data.trip

import kotlinx.serialization.Serializable
import pl.renlania.data.atlas.Species
import pl.renlania.data.atlas.SpeciesGroup

/**
 * Zapisana wyprawa: trasa GPS, znaleziska, stanowiska, zdjęcia i stan raportu.
 *
 * Prywatność:
 * - `points` = trasa GPS.
 * - `finds`/`sightings` mogą mieć `lat`/`lon` miejsca znaleziska/stanowiska.
 * - [withoutLocations] usuwa trasę i współrzędne znalezisk/stanowisk,
 *   zostawiając gatunek, ilość i zdjęcia, i ustawia [locationsErased].
 */
@Serializable
data class Trip(
    val id: String,
    val startedAt: Long,
    val endedAt: Long? = null,
    val points: List<TrackPoint> = emptyList(),
    val distanceM: Double = 0.0,
    val finds: List<Find> = emptyList(),
    val hiddenTiles: List<String> = emptyList(),
    val sightings: List<Sighting> = emptyList(),
    val name: String? = null,
    /** Wolny opis tripa. */
    val note: String? = null,
    /** Współrzędne tripa zostały usunięte ([withoutLocations]). */
    val locationsErased: Boolean = false,
    /** Prognoza zapisana przy starcie tripa; podstawa [forecastHit]. */
    val startForecast: StartForecast? = null,
    /** Komórka raportu; znika razem z oczekującym raportem w [withoutLocationsAndPendingReport]. */
    val reportCell: String? = null,
    val reportState: ReportState = ReportState.NONE,
    /** Trip wprowadzony ręcznie. */
    val manual: Boolean = false,
    /** Zdjęcia tripa. */
    val photos: List<TripPhoto> = emptyList(),
) {
    /**
     * Czy prognoza ze startu się sprawdziła. `null` = brak prognozy, trip
     * krótszy niż 30 minut albo poziom prognozy bez rozstrzygnięcia.
     */
    val forecastHit: Boolean?
        get() {
            val f = startForecast ?: return null
            // Trips shorter than 30 minutes give no verdict. For a trip still in progress the
            // duration is measured up to now.
            if (durationMs() < 30 * 60_000L) return null
            return when (f.level) {
                "slabo" -> totalCount == 0
                "dobrze", "wysyp" -> totalCount > 0
                else -> null // pozostałe poziomy nie rozstrzygają
            }
        }

    val totalCount: Int get() = finds.sumOf { it.count }

    /**
     * A find or sighting counts as having a location when lat is set. withoutLocations always
     * clears lat and lon together.
     */
    val hasLocations: Boolean
        get() = points.isNotEmpty() ||
            finds.any { it.lat != null } ||
            sightings.any { it.lat != null }

    fun withoutLocations(): Trip = copy(
        points = emptyList(),
        finds = finds.map { it.copy(lat = null, lon = null) },
        sightings = sightings.map { it.copy(lat = null, lon = null) },
        locationsErased = true,
    )

    fun withoutLocationsAndPendingReport(): Trip {
        val scrubbed = withoutLocations()
        // The report cell is cleared only while the report is still pending. After other states
        // the cell stays, so only the stored coordinates are removed.
        return if (scrubbed.reportState == ReportState.PENDING) {
            scrubbed.copy(reportCell = null, reportState = ReportState.NONE)
        } else {
            scrubbed
        }
    }

    /**
     * Reprezentatywny punkt tripa: mediana współrzędnych znalezisk, a gdy
     * żadne ich nie ma — mediana trasy. `null` = brak współrzędnych.
     */
    fun representativePoint(): Pair<Double, Double>? {
        val pin = finds.mapNotNull { f ->
            val lat = f.lat ?: return@mapNotNull null
            val lon = f.lon ?: return@mapNotNull null
            lat to lon
        }.ifEmpty {
            points.map { it.lat to it.lon }
        }
        if (pin.isEmpty()) return null
        // Upper median: for an even count this takes the higher of the two middle values, e.g.
        // sizes 4 give index 2. Latitude and longitude are sorted separately, so the result need
        // not be any real point.
        fun median(xs: List<Double>): Double = xs.sorted()[xs.size / 2]
        return median(pin.map { it.first }) to median(pin.map { it.second })
    }

    /**
     * Ustawia liczbę sztuk gatunku na `target`: brakujące dopisuje jako nowy
     * find, nadmiar zdejmuje od najnowszych znalezisk.
     */
    fun withSpeciesCount(
        speciesId: String,
        target: Int,
        now: Long = System.currentTimeMillis(),
    ): Trip {
        val current = countOf(speciesId)
        return if (target > current) {
            // The id is the timestamp times 100 plus the list size modulo 100, so finds created in
            // the same millisecond get different ids until the list wraps past 100. The find time
            // is the trip end, or now for a trip still running.
            copy(finds = finds + Find(now * 100 + finds.size % 100, speciesId, target - current, endedAt ?: now))
        } else if (target < current) {
            var left = current - target
            // Walks the list from the end so the surplus comes off the newest finds first. Finds
            // that drop to zero are removed, and the second reversed restores the original order.
            val kept = finds.reversed().mapNotNull { f ->
                if (f.species != speciesId || left == 0) return@mapNotNull f
                val take = minOf(left, f.count)
                left -= take
                if (f.count - take > 0) f.copy(count = f.count - take) else null
            }.reversed()
            copy(finds = kept)
        } else {
            this
        }
    }

    fun durationMs(now: Long = System.currentTimeMillis()): Long = (endedAt ?: now) - startedAt

    fun countOf(speciesId: String): Int = finds.filter { it.species == speciesId }.sumOf { it.count }

    /** Koszyk: suma sztuk na gatunek, od największej. */
    fun basket(): List<Pair<Species, Int>> = finds
        .groupBy { it.species }
        .map { (id, fs) -> Species.of(id) to fs.sumOf { it.count } }
        .sortedByDescending { it.second }

    /**
     * Wiersze koszyka: gatunek bez rodziny ma własny wiersz, a cała rodzina
     * jeden wiersz z rozbiciem na pewne gatunki i liczbą sztuk bez gatunku.
     */
    fun basketRows(): List<BasketRow> {
        val rows = mutableListOf<BasketRow>()

        // Gatunki spoza rodzin: jeden wiersz na gatunek.
        finds.filter { Species.groupOf(it.species) == null }
            .groupBy { it.species }
            .forEach { (id, list) ->
                Species.of(id).let { rows += BasketRow(it.short, it, list.sumOf { f -> f.count }, null) }
            }

        // Jedna rodzina, jeden wiersz: tytuł zostaje kategorią, a pewne gatunki
        // są tylko rozbiciem jej zawartości.
        finds.mapNotNull { f -> Species.groupOf(f.species)?.let { it to f } }
            .groupBy({ it.first }, { it.second })
            .forEach { (fam, list) ->
                val exact = list.filter { it.exact }
                    .groupBy { it.species }
                    .map { (id, items) -> Species.of(id) to items.sumOf { it.count } }
                    .sortedByDescending { it.second }
                rows += BasketRow(
                    label = fam.label,
                    icon = fam.representative,
                    count = list.sumOf { it.count },
                    group = fam,
                    exactCounts = exact,
                    unspecified = list.filterNot { it.exact }.sumOf { it.count },
                )
            }

        // Species rows and family rows are sorted together by their total count.
        return rows.sortedByDescending { it.count }
    }

    /**
     * Liczba na kafelku. Gatunek z rodziny pokazuje liczbę całej rodziny;
     * gatunek bez rodziny — własną.
     */
    fun tileCount(speciesId: String): Int =
        Species.groupOf(speciesId)
            ?.let { fam -> finds.filter { Species.groupOf(it.species)?.id == fam.id }.sumOf { it.count } }
            ?: countOf(speciesId)

    /**
     * Przenosi `delta` sztuk między niedookreślonymi znaleziskami rodziny
     * (bez `exact`) a pewnym wierszem gatunku. Dodatnia delta zabiera z rodziny
     * i dopisuje do gatunku; ujemna zabiera z gatunku i oddaje rodzinie.
     */
    fun withRefinedGroup(
        group: SpeciesGroup,
        species: Species,
        delta: Int,
        now: Long = System.currentTimeMillis(),
    ): Trip {
        if (delta == 0) return this
        fun inFam(f: Find) = Species.groupOf(f.species)?.id == group.id
        val id = species.id
        return if (delta > 0) {
            // Gatunek dostaje tylko tyle, ile udało się zabrać z rodziny.
            var left = delta
            val cooled = finds.mapNotNull { f ->
                if (left == 0 || f.exact || !inFam(f)) return@mapNotNull f
                val take = minOf(left, f.count)
                left -= take
                if (f.count - take > 0) f.copy(count = f.count - take) else null
            }
            // Counts only what was actually taken from the family. If the family holds 3
            // undetermined pieces and delta is 5, only 3 go to the species.
            val placed = delta - left
            // Nothing undetermined was left in the family, so the trip is returned unchanged
            // instead of creating pieces from nothing.
            if (placed == 0) return this
            // Dopisuje do ostatniego pewnego wiersza gatunku albo tworzy nowy.
            val own = cooled.lastOrNull { it.species == id && it.exact }
            val list = if (own != null) {
                cooled.map { if (it === own) it.copy(count = it.count + placed) else it }
            } else cooled + Find(now * 100 + cooled.size % 100, id, placed, endedAt ?: now, exact = true)
            copy(finds = list)
        } else {
            val want = -delta
            var left = want
            // Takes only from exact rows of this species, starting from the oldest. Undetermined
            // rows and other species are left alone.
            val cooled = finds.mapNotNull { f ->
                if (left == 0 || !f.exact || f.species != id) return@mapNotNull f
                val take = minOf(left, f.count)
                left -= take
                if (f.count - take > 0) f.copy(count = f.count - take) else null
            }
            val taken = want - left
            // The species had no exact pieces, so nothing is handed back to the family.
            if (taken == 0) return this
            // Zdjęte pewne sztuki wracają do ostatniego niedookreślonego wiersza
            // rodziny albo do nowego wiersza reprezentanta.
            val own = cooled.lastOrNull {
                Species.groupOf(it.species)?.id == group.id && !it.exact
            }
            val list = if (own != null) {
                cooled.map { if (it === own) it.copy(count = it.count + taken) else it }
            } else {
                // With no undetermined family row left, the returned pieces are recorded under the
                // family representative as not exact, so they count toward the family again.
                cooled + Find(
                    now * 100 + cooled.size % 100,
                    group.representative.id,
                    taken,
                    endedAt ?: now,
                    exact = false,
                )
            }
            copy(finds = list)
        }
    }

    /**
     * Okładka: zdjęcie oznaczone jako cover, potem pierwsze [PhotoKind.KOSZ],
     * a na końcu pierwsze jakiekolwiek.
     */
    fun coverPhoto(): TripPhoto? =
        photos.firstOrNull { it.cover }
            ?: photos.firstOrNull { it.kind == PhotoKind.KOSZ }
            ?: photos.firstOrNull()

    /** Wszystkie pliki zdjęć tripa: z [photos], znalezisk i stanowisk. */
    fun photoFiles(): Set<String> =
        photos.map { it.file }.toSet() +
            finds.mapNotNull { it.photo } +
            sightings.mapNotNull { it.photo }

    /**
     * Najpierw okładka, potem pozostałe deklarowane zdjęcia, na końcu dawne
     * obrazki znalezisk/stanowisk; każdy plik tylko raz.
     */
    fun collagePool(): List<TripPhoto> {
        // sortedByDescending is stable, so the cover moves to the front and the other photos keep
        // their order.
        val declared = photos.sortedByDescending { it.cover }
        val old = finds.mapNotNull { f ->
            f.photo?.let {
                TripPhoto(it, f.t, PhotoKind.OKAZ, Species.of(f.species).short)
            }
        } + sightings.mapNotNull { s ->
            s.photo?.let {
                TripPhoto(it, s.t, PhotoKind.OKAZ, Species.of(s.species).short)
            }
        }
        // distinctBy keeps the first entry for each file, so a declared photo wins over an old
        // find or sighting picture of the same file.
        return (declared + old).distinctBy { it.file }
    }
}
