/*
 * Offers the colour choices used for cap and underside answers in the identification wizard, each
 * pairing a shown label with a preview colour.
 */
package pl.renlania.data.atlas

/** Barwa z etykietą i kolorem ARGB do podglądu. */
enum class Hue(val label: String, val argb: Long) {
    /**
     * Every entry starts with alpha FF, so each preview is fully opaque; these literals exceed
     * Int's range, which is why argb is a Long.
     */
    BIALY("biały", 0xFFF7F4EC),
    KREMOWY("kremowy, beżowy", 0xFFE3CFA6),
    ZOLTY("żółty", 0xFFE8C53A),
    POMARANCZOWY("pomarańczowy", 0xFFE8862A),
    CZERWONY("czerwony", 0xFFCC3A2E),
    ROZOWY("różowy", 0xFFE7A9A3),
    BRAZOWY("brązowy", 0xFF8B5A2B),
    RDZAWY("rdzawy, cynamonowy", 0xFFB5651D),
    OLIWKOWY("oliwkowy, zielonkawy", 0xFF9AA35A),
    SZARY("szary", 0xFF9A9A94),
    CZARNY("czarny, bardzo ciemny", 0xFF3A3533),
}
