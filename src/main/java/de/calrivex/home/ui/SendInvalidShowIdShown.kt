package de.calrivex.home.ui

/**
 * Always publishes false on the navigation error publisher, never true.
 */
private suspend fun HomeViewModel.sendInvalidShowIdShown() {
    showNavigationErrorPublisher.send(false)
}
