/*
 * Looks up the managed fragment in the container with the given id. clear resets the model and
 * then removes that fragment in a committed transaction.
 */
package io.wondrous.sns.fragment

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * A simple reusable model to manage an existing fragment, uses [FragmentManager] for lookup.
 */
abstract class SnsSimpleFragmentHolder<T : Fragment, A>(
    fm: FragmentManager,
    @param:IdRes private val contentId: Int
) : SnsFragmentHolder<T, A>() {

    private val fragmentManager: FragmentManager = fm

    final override fun getFragment(): T? = fragmentManager.findFragmentById(contentId) as T?

    final override fun clear() {
        super.clear()

        // If the container holds no fragment, only the model is reset.
        getFragment()?.let { fragment ->
            fragmentManager.beginTransaction().remove(fragment).commit()
        }
    }
}
