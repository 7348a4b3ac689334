// Stand-in for MapLibre's sources (org.maplibre.android.style.sources): a GeoJSON source keeps its
// features. See stubs/maplibre.
package org.maplibre.android.style.sources

import org.maplibre.android.style.expressions.Expression
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection

abstract class Source(val id: String)

/**
 * Queries see every stored feature, not only those in loaded tiles as in MapLibre.
 */
class GeoJsonSource(id: String, features: FeatureCollection? = null) : Source(id) {
    @Volatile private var features: List<Feature> = features?.features().orEmpty()

    fun setGeoJson(collection: FeatureCollection) { features = collection.features().orEmpty() }

    fun setGeoJson(feature: Feature) { features = listOf(feature) }

    /** The source's features; with a filter, those for which the expression gives true. */
    fun querySourceFeatures(filter: Expression?): List<Feature> =
        if (filter == null) features else features.filter { filter.evaluate(it) == true }
}
