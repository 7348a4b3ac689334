/*
 * Edibility levels in order from edible to deadly, each with a Polish label and a collectible
 * flag.
 */
package pl.renlania.data.atlas

enum class Edibility(val label: String, val collectible: Boolean) {
    JADALNY("jadalny", collectible = true),
    WARUNKOWO("jadalny po obróbce", collectible = true),
    NIEJADALNY("niejadalny", collectible = false),
    TRUJACY("trujący", collectible = false),
    SMIERTELNY("śmiertelnie trujący", collectible = false),
    ;

    /**
     * Enum comparison follows declaration order, so only TRUJACY and SMIERTELNY count as
     * dangerous; reordering the constants changes which ones do.
     */
    val dangerous: Boolean get() = this >= TRUJACY
}
