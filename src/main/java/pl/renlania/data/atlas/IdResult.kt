package pl.renlania.data.atlas

/**
 * Wynik oznaczania: kandydaci, opcjonalne ostrzeżenie-stop, uwagi
 * oraz powód, gdy oznaczenie nie jest możliwe.
 */
data class IdResult(
    val candidates: List<Candidate>,
    val stop: IdStop?,
    val warnings: List<String>,
    val cannotIdentify: String?,
)
