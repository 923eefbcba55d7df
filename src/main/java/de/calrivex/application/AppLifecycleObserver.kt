package de.calrivex.application

import androidx.lifecycle.f_2
import androidx.lifecycle.r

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
) : f_2 {
    override fun b(owner: r) {
        // Nothing in here
    }

    override fun e(owner: r) {
        // Nothing in here
    }

    /**
     * FOREGROUND is sent in a coroutine on applicationScope, so this callback returns before the
     * publisher receives it.
     */
    override fun f(owner: r) {
        applicationScope.launch {
            appStatePublisher.send(AppState.FOREGROUND)
        }
    }

    override fun p(owner: r) {
        // Nothing in here
    }

    /**
     * BACKGROUND is sent the same way. The two launches are independent, so this class does not
     * fix their delivery order.
     */
    override fun t(owner: r) {
        applicationScope.launch {
            appStatePublisher.send(AppState.BACKGROUND)
        }
    }

    override fun v(owner: r) {
        // Nothing in here
    }
}
