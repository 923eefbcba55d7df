/*
 * Ties the provider's binding to a lifecycle owner: on ON_START the holder is bound as the
 * receiver, and on ON_STOP the provider is unbound.
 */
package io.wondrous.sns.broadcast.service

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

class StreamingServiceLifecycleObserver(
    private val provider: StreamingServiceProvider,
    private val holder: StreamingServiceHolder
) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun start(owner: LifecycleOwner) {
        provider.bind(holder)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop(owner: LifecycleOwner) {
        provider.unbind()
    }
}
