package io.wondrous.sns.androidx.lifecycle

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleRegistry

/**
 * A lifecycle that follows [fragment]'s, but that the fragment stops (ON_STOP) while its
 * user-visible hint is off and starts again when it is on. While it is stopped by the hint, the
 * fragment's own start, resume, pause and stop events are held back; create and destroy pass.
 */
class FragmentLifecycleObserver(fragment: Fragment) : LifecycleRegistry(fragment) {

    private var stoppedByHint = false

    init {
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (!stoppedByHint || event == Lifecycle.Event.ON_CREATE || event == Lifecycle.Event.ON_DESTROY) {
                handleEvent(event)
            }
        })
    }

    fun isStoppedByHint() = stoppedByHint

    fun setStoppedByHint(stopped: Boolean) {
        stoppedByHint = stopped
    }

    fun handleEvent(event: Lifecycle.Event) = handleLifecycleEvent(event)

    companion object {
        /** Whether [fragment]'s user-visible hint is on. */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun isUserVisible(fragment: Fragment): Boolean = fragment.userVisibleHint
    }
}
