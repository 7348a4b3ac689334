/*
 * Outcomes of a location lookup: in progress, a found point, outside Poland, denied, unavailable,
 * or not yet checked.
 */
package pl.renlania.ui.screens

import org.maplibre.android.geometry.LatLng

sealed interface LocationStatus {
    data object Locating : LocationStatus
    /**
     * This is the only case that carries coordinates.
     */
    data class Found(val point: LatLng) : LocationStatus
    data object OutsidePoland : LocationStatus
    data object Denied : LocationStatus
    data object Unavailable : LocationStatus
    /** Lokalizacji jeszcze nie sprawdzano. */
    data object Unknown : LocationStatus
}
