/*
 * Pairs a Species with a match score, agreeing and conflicting strings, and an optional photo
 * probability.
 */
package pl.renlania.data.atlas

data class Candidate(
    val species: Species,
    val match: Float,
    val agrees: List<String>,
    val conflicts: List<String>,
    val photoProbability: Float? = null,
)
