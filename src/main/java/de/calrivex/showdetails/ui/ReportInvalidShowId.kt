package de.calrivex.showdetails.ui

private suspend inline fun `reportInvalidShowId`(`viewModel`: ShowDetailsViewModel): Unit {
    // Signals a show navigation error by sending true.
    viewModel.getShowNavigationErrorPublisher().send(true)
}
