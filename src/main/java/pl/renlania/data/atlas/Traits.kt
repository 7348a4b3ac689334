package pl.renlania.data.atlas

/** Identifying traits of one species. */
data class Traits(
    val substrate: Set<Substrate>,
    val form: Set<Form>,
    val underside: Underside,
    val ring: Boolean,
    val volva: Boolean = false,
    val cap: Set<Hue>,
    val under: Set<Hue> = emptySet(),
    val bruise: Set<Bruise> = setOf(Bruise.BRAK),
    val smell: Smell = Smell.ZWYKLY,
)
