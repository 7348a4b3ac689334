/*
 * Holds sharing choices: by default no photos, track hidden, name shown.
 */
package pl.renlania.ui.components

data class ShareOptions(
    val photos: List<String> = emptyList(),
    val showTrack: Boolean = false,
    val showName: Boolean = true
)
