/*
 * Mirrors an owner's lifecycle in a LifecycleRegistry while capping the state at maxState; every
 * owner event and every maxState change recomputes the state as the lower of the two.
 */
package io.wondrous.sns.androidx.lifecycle

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/**
 * A lifecycle that follows the lifecycle of [owner] but is never moved past [maxState].
 */
open class MaxLifecycle(
    protected val owner: LifecycleOwner,
    initialMaxState: Lifecycle.State = Lifecycle.State.RESUMED
) : LifecycleRegistry(owner) {
    var maxState: Lifecycle.State = Lifecycle.State.RESUMED
        set(value) {
            field = value
            // Example: owner RESUMED with maxState STARTED yields STARTED; lowering maxState moves
            // observers down immediately.
            currentState = minOf(owner.lifecycle.currentState, value)
        }

    init {
        maxState = initialMaxState
        owner.lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // Delegates so subclasses can adjust maxState before the cap is applied.
                this@MaxLifecycle.onStateChanged(source, event)
            }
        })
    }

    open fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        currentState = minOf(owner.lifecycle.currentState, maxState)
    }
}
