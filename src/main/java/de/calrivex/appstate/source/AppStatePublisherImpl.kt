/*
 * Keeps the latest AppState in a state flow that starts at FOREGROUND and is returned directly by
 * observe.
 */
package de.calrivex.appstate.source

import de.calrivex.appstate.model.AppState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Publishes the current app state; starts in the foreground.
 */
class AppStatePublisherImpl() : AppStatePublisher {

    private val stateFlow = MutableStateFlow(AppState.FOREGROUND)

    override fun observe(): Flow<AppState> = stateFlow

    override suspend fun send(takeOut: AppState) {
        // StateFlow does not re-emit a value equal to the current one.
        stateFlow.value = takeOut
    }
}
