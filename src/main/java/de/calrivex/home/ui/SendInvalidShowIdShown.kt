/*
 * Publishes false to the view model's show navigation error publisher.
 */
package de.calrivex.home.ui

internal suspend fun HomeViewModel.sendInvalidShowIdShown() {
    showNavigationErrorPublisher.send(false)
}
