package de.calrivex.home.ui

// Accepts the legal requirements: navigates to the selected stream (if any), then
// marks the requirements as accepted in LiveLegalRepository.
internal suspend fun acceptLegalRequirementsAction(viewModel: HomeViewModel) {
    // With an empty streamId no navigation event is published, but acceptance still runs.
    if (viewModel.streamId.id != "") {
        viewModel.publishEvent(HomeViewEvent.NavigateToStream(viewModel.streamId))
    }
    viewModel.liveLegalRepository.acceptLegalRequirements()
}
