/*
 * Sets the view model's video player info publisher flag to true.
 */
package de.calrivex.showdetails.ui

suspend fun showVideo(viewModel: ShowDetailsViewModel) {
    viewModel.videoPlayerInfoPublisher.setFlag(true)
}
