/*
 * Holds credit totals: photo count, numbered sources, license tallies and author names.
 */
package pl.renlania.ui.screens

internal class ModelCredits(
    val photos: Int,
    val sources: List<Pair<String, Int>>,
    val licenses: Map<String, Int>,         // licencja -> liczba
    val authors: List<String>,
)
