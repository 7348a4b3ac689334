/*
 * Enumerates substrate kinds, each carrying a Polish descriptive label string.
 */
package pl.renlania.data.atlas

enum class Substrate(val label: String) {
    ZIEMIA("na ziemi, w lesie"),
    DREWNO("na drewnie: pniu, gałęzi, korzeniach"),
    LAKA("na łące, trawniku, przydrożu"),
}
