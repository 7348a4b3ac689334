package pl.renlania.data.api

import kotlinx.serialization.Serializable

/** The catalog of map regions together with the zoom range they cover. */
@Serializable
data class MapRegionsDto(
    val min_zoom: Double,
    val max_zoom: Double,
    val ready: Boolean,
    val regions: List<MapRegionDto>,
)
