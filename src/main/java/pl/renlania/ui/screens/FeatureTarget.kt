/*
 * Eleven fixed targets; reordering constants changes their ordinal values.
 */
package pl.renlania.ui.screens

enum class FeatureTarget {
    CATALOG, MAP, TRIP, IDENTIFY, ATLAS, MY_SPOTS, ALERTS, OFFLINE_MAPS, BACKUP,
    PRIVACY, SEASON,
}
