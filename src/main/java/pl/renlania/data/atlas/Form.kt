/*
 * Lists six fruiting-body shapes with Polish labels; INNY gathers every shape the other five miss.
 */
package pl.renlania.data.atlas

enum class Form(val label: String) {
    KAPELUSZ("kapelusz na trzonie"),
    LEJEK("lejek, trąbka"),
    HUBA("półka / muszla na drzewie"),
    KULA("kula, gruszka, bez trzonu"),
    KOMORKI("pofałdowany, komorowaty kapelusz"),
    INNY("inny: kalafior, galareta, gwiazda, sople"),
}
