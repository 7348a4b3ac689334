package pl.renlania.data.atlas

import android.content.Context
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

/**
 * Zdjęcia atlasu: lista z assetu `atlas/photos.json` (id gatunku → [SpeciesPhotos]).
 * Podglądy leżą w assetach `atlas/photos/<file>`, pełna jakość przychodzi z serwera.
 */
object AtlasPhotos {
    private const val ASSET = "atlas/photos.json"
    private val json = Json { ignoreUnknownKeys = true }

    @Volatile private var photos: Map<String, SpeciesPhotos>? = null

    fun init(context: Context) {
        if (photos != null) return
        photos = context.applicationContext.assets.open(ASSET).bufferedReader().use {
            json.decodeFromString(MapSerializer(String.serializer(), SpeciesPhotos.serializer()), it.readText())
        }
    }

    /** Przed [init] pusta. */
    fun all(): Map<String, SpeciesPhotos> = photos.orEmpty()

    fun photosFor(species: Species): List<AtlasPhoto> = all()[species.id]?.photos.orEmpty()
}
