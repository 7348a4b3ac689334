/*
 * Enumerates the kinds of underside a species can show, each with a Polish descriptive label.
 */
package pl.renlania.data.atlas

enum class Underside(val label: String) {
    BLASZKI("blaszki - cienkie „kartki”"),
    RURKI("rurki - gąbka z dziurkami"),
    LISTEWKI("listewki - grube, tępe, rozwidlone fałdy"),
    KOLCZYKI("kolczyki - jak szczotka"),
    BRAK("gładki / brak - jednolity"),
}
