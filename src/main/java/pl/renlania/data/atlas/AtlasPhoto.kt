package pl.renlania.data.atlas

import kotlinx.serialization.Serializable

/**
 * Snake_case property names match the serialized keys directly, so renaming a field changes the
 * expected JSON key.
 */
@Serializable
data class AtlasPhoto(
    val file: String,
    val width: Int,
    val height: Int,
    /** Co pokazuje zdjęcie. */
    val shows: String? = null,
    val author: String,
    val license: String,
    val license_url: String? = null,
    /** Źródło zdjęcia, np. "inaturalist" albo "commons". */
    val source: String,
    val source_url: String? = null,
) {
    /** Podpis widoczny w karcie grzyba. */
    val showsLabel: String? get() = when (shows) {
        "underside" -> "spód kapelusza"
        "base" -> "podstawa trzonu"
        "whole" -> "cały owocnik"
        "habitat" -> "w siedlisku"
        "section" -> "przekrój"
        else -> null
    }

    /**
     * Unknown source keys fall through unchanged, so a new source still displays, just without a
     * friendly name.
     */
    val sourceLabel: String get() = when (source) {
        "inaturalist" -> "iNaturalist"
        "commons" -> "Wikimedia Commons"
        else -> source
    }

    /** Kredyt licencyjny, gotowy do wyświetlenia. */
    val credit: String get() = "fot. $author · $license · $sourceLabel"
}
