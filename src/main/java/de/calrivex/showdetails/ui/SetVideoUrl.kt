/*
 * Passes the given url to the video player publisher's title setter.
 */
package de.calrivex.showdetails.ui

internal suspend fun `setVideoUrl`(`viewModel`: ShowDetailsViewModel, url: String): Unit {
    viewModel.videoPlayerInfoPublisher.setTitle(url)
}
