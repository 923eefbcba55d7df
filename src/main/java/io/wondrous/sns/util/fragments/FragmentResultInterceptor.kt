/*
 * Fragment callbacks that point fragments at a held target fragment. As
 * FragmentLifecycleCallbacks, each fragment that is about to attach and has a nonzero target
 * request code gets the held fragment as its target, keeping its request code. When such a
 * fragment saves its state, that target is cleared again. As a lifecycle observer, only onDestroy
 * acts: it unregisters these callbacks from the held fragment's parent FragmentManager.
 */
package io.wondrous.sns.util.fragments

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class FragmentResultInterceptor private constructor(
    private val targetFragment: Fragment
) : FragmentManager.FragmentLifecycleCallbacks(), DefaultLifecycleObserver {

    override fun onFragmentPreAttached(fm: FragmentManager, fragment: Fragment, context: Context) {
        // A request code of 0 means the fragment was given no target for a result, so it is left
        // as it is.
        if (fragment.targetRequestCode == 0) {
            return
        }

        (fragment.targetFragment)?.let { currentTarget ->
            val intendedTarget = targetFragment
            if (currentTarget != intendedTarget) {
                // Log tag trimmed to Android's 23-character limit
                "FragmentResultInterceptor".take(23)
            }
        }

        // Replaces whatever target the fragment had, keeping the same request code so its result
        // can still be matched.
        fragment.setTargetFragment(targetFragment, fragment.targetRequestCode)
    }

    override fun onFragmentSaveInstanceState(fm: FragmentManager, fragment: Fragment, outState: Bundle) {
        // Only clears the target when it is the held fragment; fragments aimed at any other target
        // keep it.
        if (fragment.targetFragment == targetFragment) {
            fragment.setTargetFragment(null, fragment.targetRequestCode)
        }
    }

    override fun onResume(owner: LifecycleOwner) {

    }

    override fun onStart(owner: LifecycleOwner) {

    }

    override fun onPause(owner: LifecycleOwner) {

    }

    override fun onStop(owner: LifecycleOwner) {

    }

    override fun onCreate(owner: LifecycleOwner) {

    }

    override fun onDestroy(owner: LifecycleOwner) {
        // parentFragmentManager throws IllegalStateException if the held fragment is no longer
        // attached at this point.
        targetFragment.parentFragmentManager.unregisterFragmentLifecycleCallbacks(this)
    }

    companion object
}
