/*
 * Pairs a lookalike's id with text on telling it apart.
 */
package pl.renlania.data.atlas

data class Lookalike(val id: String, val howToTell: String)
