package de.calrivex.home.ui

import de.calrivex.core.viewstate.Async
import kotlinx.coroutines.flow.FlowCollector

// Emits a single User(loading) state before the user data arrives.
private suspend fun FlowCollector<HomeViewState>.emitLoadingUser() {
    // Returns only after the downstream collector has taken the loading state.
    emit(HomeViewState.User(Async.Loading))
}
