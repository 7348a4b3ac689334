/*
 * A map hit: Spot or Mine by id, or a Cluster with coordinates and expansion zoom.
 */
package pl.renlania.ui.screens

internal sealed interface MapHit {
    data class Spot(val id: String) : MapHit
    data class Mine(val id: String) : MapHit
    data class Cluster(val lat: Double, val lon: Double, val expansionZoom: Double) : MapHit
}
