package com.meetme.util.androidx.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/** Runs [once] the first time the owner is started, then stops observing it. */
public class OneShotStartObserver(private val once: Runnable) : DefaultLifecycleObserver {
    override fun onStart(owner: LifecycleOwner) {
        // Called before once runs, so it still takes effect if once throws.
        owner.lifecycle.removeObserver(this)
        once.run()
    }
}
