/*
 * Signals a navigation error by sending true to the view model's publisher.
 */
package de.calrivex.showdetails.ui

internal suspend fun `reportInvalidShowId`(`viewModel`: ShowDetailsViewModel): Unit {
    viewModel.showNavigationErrorPublisher.send(true)
}
