package com.meetme.util.androidx.fragment

import android.util.Log
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.meetme.util.android.DialogUtils

/**
 * Find the fragment with [tag] in the [FragmentActivity] fragment manager, if it does not exist, a new one will be
 * created by [creator], added and returned.
 */
inline fun <T : Fragment> FragmentActivity.findOrAddFragment(tag: String, @IdRes id: Int, creator: () -> T): T {
    // Looking up by tag first means a fragment the manager already holds, such as one restored
    // after recreation, is reused instead of a second copy being created.
    var result = supportFragmentManager.findFragmentByTag(tag)
    if (result == null) {
        result = creator()
        DialogUtils.addFragmentWithTag(supportFragmentManager, result, id, tag)
    }
    // The cast is unchecked, so a fragment of another type already under this tag is returned as
    // is and fails only where the caller uses it as T.
    return result as T
}

/**
 * Adds the child if a fragment with the id is not already found in the child fragment manager for this fragment.
 *
 * @param id the id the fragment should be added to
 * @param creator invoked if the fragment needs to be added to get the fragment to be added
 */
inline fun Fragment.addChildFragmentIfAbsent(@IdRes id: Int, creator: () -> Fragment) {
    // This checks only the container id, so any fragment already in it blocks the add and creator
    // is never invoked.
    if (childFragmentManager.findFragmentById(id) == null) {
        val fragment = creator()
        DialogUtils.addFragmentToContainer(childFragmentManager, fragment, id)
    }
}

/**
 * Find the fragment with [tag] in the [childFragmentManager], if it does not exist, a new one will be
 * created by [creator], added and returned. If the fragment needs to be added, the [commitNow] param determines
 * whether the transaction is committed synchronously.
 */
inline fun <T : Fragment> Fragment.findOrAddChildFragment(
    tag: String,
    commitNow: Boolean,
    creator: () -> T,
): T {
    var result = childFragmentManager.findFragmentByTag(tag)
    if (result == null) {
        result = creator()
        val transaction = childFragmentManager.beginTransaction()
        // Added by tag with no container id, so this fragment is not placed in any view.
        transaction.add(result, tag)
        if (commitNow) {
            // With commitNow the fragment can be found by tag as soon as this returns; after
            // commit() a repeated call before the transaction runs finds nothing and creates
            // another.
            transaction.commitNow()
        } else {
            transaction.commit()
        }
    }
    return result as T
}

/**
 * Adds the fragment created by [creator] to the child fragment manager if one with the matching [id] is not already found
 * and finally commits it synchronously.
 */
inline fun Fragment.addChildFragmentCommitNow(@IdRes id: Int, creator: () -> Fragment) {
    if (childFragmentManager.findFragmentById(id) == null) {
        val fragment = creator()
        val transaction = childFragmentManager.beginTransaction()
            .add(id, fragment)
        try {
            transaction.commitNow()
        } catch (e: IllegalStateException) {
            // The exception is only logged here and then rethrown, so callers still receive it.
            Log.e("i", "IllegalStateException while sync committing fragment transaction", e)
            throw e
        }
    }
}

@ColorInt
fun Fragment.getContextColor(@ColorRes id: Int): Int {
    // Throws IllegalStateException when the fragment is not attached to a context.
    val context = requireContext()
    return ContextCompat.getColor(context, id)
}
