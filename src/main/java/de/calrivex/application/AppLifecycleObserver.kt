package de.calrivex.application

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import de.calrivex.appstate.model.AppState
import de.calrivex.appstate.source.AppStatePublisher

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Observes the app lifecycle status and notifies a [AppStatePublisher] on state change.
 */
internal class AppLifecycleObserver constructor(
    private val appStatePublisher: AppStatePublisher,
    private val applicationScope: CoroutineScope
) : DefaultLifecycleObserver {
    override fun onCreate(owner: LifecycleOwner) {
        // Nothing in here
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Nothing in here
    }

    /**
     * FOREGROUND is sent in a coroutine on applicationScope, so this callback returns before the
     * publisher receives it.
     */
    override fun onStart(owner: LifecycleOwner) {
        applicationScope.launch {
            appStatePublisher.send(AppState.FOREGROUND)
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        // Nothing in here
    }

    /**
     * BACKGROUND is sent the same way. The two launches are independent, so this class does not
     * fix their delivery order.
     */
    override fun onStop(owner: LifecycleOwner) {
        applicationScope.launch {
            appStatePublisher.send(AppState.BACKGROUND)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        // Nothing in here
    }
}
