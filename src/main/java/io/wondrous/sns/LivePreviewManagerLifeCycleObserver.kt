/*
 * Disposes the manager's subscriptions each time the observed lifecycle stops, and the
 * CompositeDisposable stays usable for new ones.
 */
package io.wondrous.sns

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class LivePreviewManagerLifeCycleObserver(private val manager: LivePreviewManager) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun stop() {
        manager.disposables.clear()
    }
}
