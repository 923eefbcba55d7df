package de.calrivex.showdetails.ui

private suspend inline fun `setVideoUrl`(`viewModel`: ShowDetailsViewModel, url: String): Unit {
    viewModel.getVideoPlayerInfoPublisher().setTitle(url)
}
