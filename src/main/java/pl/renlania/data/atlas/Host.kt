/*
 * Lists places a species is linked to: trees, plus meadows and dead wood, each with a Polish
 * label.
 */
package pl.renlania.data.atlas

enum class Host(val label: String) {
    SOSNA("sosna"),
    SWIERK("świerk"),
    JODLA("jodła"),
    MODRZEW("modrzew"),
    BRZOZA("brzoza"),
    DAB("dąb"),
    BUK("buk"),
    GRAB("grab"),
    /**
     * One constant covers both aspen and poplar.
     */
    OSIKA("osika, topola"),
    OLSZA("olsza"),
    LESZCZYNA("leszczyna"),
    WIERZBA("wierzba"),
    JESION("jesion"),
    BEZ("czarny bez"),
    LAKA("łąki i trawniki"),
    DREWNO("pniaki, martwe drewno"),
}
