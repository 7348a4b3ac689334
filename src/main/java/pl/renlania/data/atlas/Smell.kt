/*
 * Seven smell constants, each carrying one fixed label string.
 */
package pl.renlania.data.atlas

/** Woń grzyba z czytelną etykietą. */
enum class Smell(val label: String) {
    /**
     * Label also covers mushrooms with no smell.
     */
    ZWYKLY("zwykły, grzybowy / brak"),
    MACZNY("mączny, jak świeża mąka"),
    RZODKIEW("rzodkiewka, rzepa"),
    OWOCOWY("owocowy, morelowy"),
    MIGDAL("migdałowy"),
    ATRAMENT("atrament, fenol, apteka"),
    PADLINA("padlina, zgnilizna"),
}
