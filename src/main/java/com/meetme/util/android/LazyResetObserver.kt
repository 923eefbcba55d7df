/*
 * When the lifecycle owner is destroyed, this observer resets each lazy value that LazyRegistry
 * lists for the target given at construction.
 */
package com.meetme.util.android

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

internal class LazyResetObserver(private val target: Any) : DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        // The observer removes itself before resetting, so the destroyed lifecycle no longer holds
        // it.
        owner.lifecycle.removeObserver(this)
        // Reset every lazy value registered for this target
        LazyRegistry.lazyByOwner[target]?.forEach { lazy -> lazy.reset() }
    }
}
