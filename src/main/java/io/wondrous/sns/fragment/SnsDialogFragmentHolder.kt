/*
 * Holds a dialog fragment in a fragment manager under a fixed tag. The current fragment is always
 * found by looking up that tag rather than by keeping a reference.
 */
package io.wondrous.sns.fragment

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Subclass of {@link SnsFragmentHolder} that manages instances of {@code DialogFragment}.
 */
abstract class SnsDialogFragmentHolder<T : DialogFragment, A>(
    private val fragmentManager: FragmentManager,
    private val tag: String
) : SnsFragmentHolder<T, A>() {

    final override fun clear() {
        // The model is reset first, then the tagged dialog is dismissed if one is present.
        model = null
        (fragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dismiss()
    }

    /**
     * Returns null when no fragment carries the tag.
     */
    final override fun getFragment(): T? = fragmentManager.findFragmentByTag(tag) as T?

    fun show(fragment: Fragment) {
        (fragment as T).show(fragmentManager, tag)
    }
}
