package pl.renlania.data.trip

/**
 * User contribution statistics, derived locally from the trip history.
 */
data class ContributionStats(
    val sent: Int,
    val pending: Int,
    val firstAt: Long?,
    val lastAt: Long?,
    val mushrooms: Int,
    val species: Int,
) {
    /**
     * Pending trips count as contribution even when nothing has been sent yet.
     */
    val any: Boolean get() = sent > 0 || pending > 0

    companion object {
        val EMPTY = ContributionStats(0, 0, null, null, 0, 0)

        /**
         * Statistics over trips whose report state is SENT; [pending] counts trips still PENDING.
         * "mushrooms" is the sum of the sent trips' total counts, "species" the number of
         * distinct species among their finds.
         */
        fun of(history: List<Trip>): ContributionStats {
            val sent = history.filter { it.reportState == ReportState.SENT }
            val pending = history.count { it.reportState == ReportState.PENDING }
            // Guards min()/max() below, which throw on an empty list; pending is still reported.
            if (sent.isEmpty()) return EMPTY.copy(pending = pending)

            // A trip without an end time is dated by its start, so unfinished sent trips still
            // count.
            val times = sent.map { it.endedAt ?: it.startedAt }
            return ContributionStats(
                sent = sent.size,
                pending = pending,
                firstAt = times.min(),
                lastAt = times.max(),
                mushrooms = sent.sumOf { it.totalCount },
                species = sent.flatMap { it.finds.map { f -> f.species } }.distinct().size,
            )
        }
    }
}
