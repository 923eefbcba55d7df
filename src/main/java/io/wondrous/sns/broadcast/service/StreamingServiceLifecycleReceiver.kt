/*
 * Turns connect and disconnect calls into lifecycle states, so observers of this object react as
 * the service comes and goes.
 */
package io.wondrous.sns.broadcast.service

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.meetme.broadcast.BroadcastService

/**
 * A helper to move its lifecycle to RESUMED/CREATED whenever it's connected/disconnected
 */
abstract class StreamingServiceLifecycleReceiver : StreamingServiceReceiver, LifecycleOwner {

    private val lifecycleRegistry = lazy { LifecycleRegistry(this) }

    /**
     * The state drops before detach, so ON_PAUSE and ON_STOP observers run while the service is
     * still attached.
     */
    final override fun disconnect() {
        lifecycleRegistry.value.currentState = Lifecycle.State.CREATED
        detach()
    }

    /**
     * Attach runs first, so observers woken by ON_RESUME can use the service; a first connect from
     * INITIALIZED dispatches ON_CREATE, ON_START and ON_RESUME.
     */
    final override fun connect(service: BroadcastService) {
        attach(service)
        lifecycleRegistry.value.currentState = Lifecycle.State.RESUMED
    }

    final override val lifecycle: Lifecycle
        get() = lifecycleRegistry.value

    protected abstract fun attach(service: BroadcastService)

    protected abstract fun detach()
}
