package de.calrivex.showdetails.ui

/** Pair factory for two-element combine lambdas. */
internal object ShowDetailsPairFactory {
    /**
     * Marked suspend only to fit suspend combine lambdas; it never suspends itself.
     */
    suspend operator fun <A, B> invoke(
        first: List<A>,
        second: List<B>,
    ): Pair<List<A>, List<B>> = Pair(first, second)
}
