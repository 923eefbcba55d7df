package de.calrivex.showdetails.ui

/** Named refresh hook for list pairs. */
internal suspend fun ShowDetailsViewModel.refreshForListPair(pair: Pair<List<Any?>, List<Any?>>) {
    // Order matters: first goes in as the first argument, second as the second.
    refreshIfUnanswered(pair.first, pair.second)
}
