package pl.renlania.ui.screens

import org.maplibre.android.geometry.LatLng

/**
 * Result of a location lookup; Found carries the point, while OutsidePoland, Denied and
 * Unavailable are separate outcomes.
 */
sealed interface LocationStatus {
    data object Locating : LocationStatus
    data class Found(val point: LatLng) : LocationStatus
    data object OutsidePoland : LocationStatus
    data object Denied : LocationStatus
    data object Unavailable : LocationStatus
    data object Unknown : LocationStatus
}
