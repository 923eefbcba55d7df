/*
 * Caps the owner's lifecycle at CREATED from each pause until the next resume, so observers get
 * ON_STOP at the owner's pause and ON_START only right before ON_RESUME.
 */
package io.wondrous.sns.androidx.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Allows observers to stop observing/acting as soon as the owner has moved past the onPause lifecycle event.
 */
class SkippableStartStateLifecycle(owner: LifecycleOwner): MaxLifecycle(owner, Lifecycle.State.RESUMED) {
    constructor(owner: LifecycleOwner, initialSkipStartState: Boolean): this(owner) {
        setSkipStartState(initialSkipStartState)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_RESUME -> maxState = Lifecycle.State.RESUMED
            // Owner is STARTED here, so the cap drops this lifecycle straight to CREATED.
            Lifecycle.Event.ON_PAUSE -> maxState = Lifecycle.State.CREATED
            else -> {}
        }
        super.onStateChanged(source, event)
    }

    fun setSkipStartState(skipStartState: Boolean) {
        maxState = when {
            !skipStartState -> Lifecycle.State.RESUMED
            // Skipping only applies when the owner is not yet resumed; a resumed owner keeps the
            // full state.
            owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) -> Lifecycle.State.RESUMED
            else -> Lifecycle.State.CREATED
        }
    }

    companion object
}
