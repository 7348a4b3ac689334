/*
 * Pairs a section title with the features listed under it.
 */
package pl.renlania.ui.screens

data class FeatureGroup(val title: String, val items: List<Feature>)
