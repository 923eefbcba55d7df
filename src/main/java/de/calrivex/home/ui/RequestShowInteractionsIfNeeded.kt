package de.calrivex.home.ui

import kotlinx.coroutines.flow.first

internal suspend fun HomeViewModel.requestShowInteractionsIfNeeded(index: Int) {
    val size = paginatedShows.first().items.first().size
    // An index equal to or past the loaded count loads another page.
    if (index < size) return // no need to request next page
    // request for next page
    paginatedShows.first().nextPage()
}
