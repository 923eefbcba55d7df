/*
 * Delegates to the view model's refreshIfUnanswered, passing null for both arguments.
 */
package de.calrivex.showdetails.ui

suspend fun validateInteractionId(viewModel: ShowDetailsViewModel) {
    viewModel.refreshIfUnanswered(null, null)
}
