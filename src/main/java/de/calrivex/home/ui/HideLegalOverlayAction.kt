package de.calrivex.home.ui

// Hides the live-legal overlay without navigating anywhere.
internal fun hideLegalOverlayAction(viewModel: HomeViewModel) {
    // Only legalOverlayDismissed changes here; no event is published.
    viewModel.legalOverlayVisible.value = false
}
