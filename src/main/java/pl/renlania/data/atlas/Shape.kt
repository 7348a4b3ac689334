/*
 * Fourteen shape constants without data; ordinals follow declaration order.
 */
package pl.renlania.data.atlas

/** Pokrój grzyba. */
enum class Shape {
    BOROWIK, BLASZKOWY, MUCHOMOR, KANIA, LEJEK, KOLCZAK, HUBA,
    KALAFIOR, KULA, SMARDZ, PIESTRZENICA, GWIAZDA, SROMOTNIK, USZAK,
}
