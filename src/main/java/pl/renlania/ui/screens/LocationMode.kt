/*
 * Chooses between two location settings, PRIVATE and AREA.
 */
package pl.renlania.ui.screens

internal enum class LocationMode {
    PRIVATE,
    AREA
}
