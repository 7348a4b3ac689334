/*
 * Enumerates colour-change reactions, plus no change and exuding milk, each with a Polish display
 * label.
 */
package pl.renlania.data.atlas

enum class Bruise(val label: String) {
    BRAK("nie zmienia koloru"),
    NIEBIESKI("niebieszczeje"),
    CZERWONY("czerwienieje / różowieje"),
    CZARNY("czernieje, ciemnieje"),
    ZOLTY("żółknie"),
    BRAZOWY("brązowieje"),
    ZIELONY("zielenieje"),
    MLECZKO("wypływa mleczko"),
}
