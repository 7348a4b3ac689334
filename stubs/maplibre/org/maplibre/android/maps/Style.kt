// Stand-in for MapLibre's Style (org.maplibre.android.maps): the style JSON loaded from its URL,
// with sources, layers and images kept by id instead of drawn. See stubs/maplibre.
package org.maplibre.android.maps

import android.graphics.Bitmap
import org.maplibre.android.style.layers.Layer
import org.maplibre.android.style.sources.Source

class Style internal constructor(val uri: String, val json: String, private val onImageMissing: (String) -> Unit) {
    private val sourcesById = LinkedHashMap<String, Source>()
    private val layerList = mutableListOf<Layer>()
    private val images = HashMap<String, Bitmap>()

    /**
     * Always true here. In MapLibre it turns false once the style is cleared.
     */
    val isFullyLoaded: Boolean get() = true
    val sources: List<Source> get() = sourcesById.values.toList()
    val layers: List<Layer> get() = layerList.toList()

    fun addSource(source: Source) {
        require(source.id !in sourcesById) { "Source ${source.id} already exists" }
        sourcesById[source.id] = source
    }

    fun getSource(id: String): Source? = sourcesById[id]

    @Suppress("UNCHECKED_CAST")
    fun <T : Source> getSourceAs(id: String): T? = sourcesById[id] as T?

    fun addLayer(layer: Layer) {
        require(layerList.none { it.id == layer.id }) { "Layer ${layer.id} already exists" }
        layerList += layer
        // A literal icon that the style lacks is asked for, as the renderer does when it draws.
        (layer.getPropertyValue("icon-image") as? String)?.let { if (it !in images) onImageMissing(it) }
    }

    fun getLayer(id: String): Layer? = layerList.find { it.id == id }

    fun removeLayer(id: String): Boolean = layerList.removeAll { it.id == id }

    fun addImage(name: String, bitmap: Bitmap) { images[name] = bitmap }

    fun getImage(name: String): Bitmap? = images[name]

    fun removeImage(name: String) { images.remove(name) }

    class Builder {
        var uri: String? = null
            private set

        fun fromUri(uri: String) = apply { this.uri = uri }
    }

    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }
}
