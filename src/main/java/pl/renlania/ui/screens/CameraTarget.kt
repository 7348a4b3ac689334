package pl.renlania.ui.screens

import pl.renlania.data.api.RegionDto

/** Dokąd ma polecieć kamera mapy; świeże [id] sprawia, że ten sam cel leci ponownie. */
sealed interface CameraTarget {
    /**
     * A fresh id makes an otherwise equal target unequal, so observers see a change.
     */
    val id: Long

    data class Poland(override val id: Long) : CameraTarget
    data class Point(val lat: Double, val lon: Double, val zoom: Double, override val id: Long) : CameraTarget
    data class RegionBounds(val region: RegionDto, override val id: Long) : CameraTarget
    data class Bounds(val points: List<Pair<Double, Double>>, override val id: Long) : CameraTarget
}
