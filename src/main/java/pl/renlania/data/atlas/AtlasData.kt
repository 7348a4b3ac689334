package pl.renlania.data.atlas

/** Collects every value covered by the given ranges into a single set. */
internal fun m(vararg ranges: IntRange): Set<Int> = ranges.flatMap { it.toList() }.toSet()

/** Shorthand for building a [Lookalike]. */
internal fun l(id: String, howToTell: String) = Lookalike(id, howToTell)
