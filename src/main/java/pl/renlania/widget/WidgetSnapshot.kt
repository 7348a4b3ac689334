package pl.renlania.widget

import kotlinx.serialization.Serializable

/**
 * Snapshot of the widget dataset. [updatedAt] is when this snapshot was refreshed.
 */
@Serializable
data class WidgetSnapshot(
    val updatedAt: Long = 0L,
    val places: List<WidgetPlace> = emptyList(),
) {
    /**
     * True whenever places is empty, regardless of updatedAt, including the default snapshot.
     */
    val isEmpty: Boolean get() = places.isEmpty()
}
