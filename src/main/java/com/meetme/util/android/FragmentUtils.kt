package com.meetme.util.android

import android.content.Intent
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

/**
 * Fragment transactions and look-ups shared by the library's screens. Transactions are committed
 * allowing state loss, since they also run from callbacks after the state was saved.
 */
object FragmentUtils {

    /**
     * The nearest parent fragment, then the activity, that implements [type]; null if none does.
     */
    @JvmStatic
    fun <T> findParentOfType(fragment: Fragment, type: Class<T>): T? {
        var parent = fragment.parentFragment
        while (parent != null) {
            if (type.isInstance(parent)) return type.cast(parent)
            parent = parent.parentFragment
        }
        val activity = fragment.activity
        return if (type.isInstance(activity)) type.cast(activity) else null
    }

    /**
     * The target fragment if it implements [type], else the nearest parent or the activity.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun <T> findCallback(fragment: Fragment, type: Class<T>): T? {
        val target = fragment.targetFragment
        if (type.isInstance(target)) return type.cast(target)
        return findParentOfType(fragment, type)
    }

    @JvmStatic
    fun <T> findListener(fragment: Fragment, type: Class<T>): T? = findCallback(fragment, type)

    /**
     * Hands [resultCode] and [data] to the target fragment's onActivityResult with the target
     * request code; without a target fragment the host activity gets it when it is a
     * [DialogDismissListener].
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun deliverResult(fragment: Fragment, resultCode: Int, data: Intent?) {
        fragment.targetFragment?.onActivityResult(fragment.targetRequestCode, resultCode, data)
            ?: (fragment.activity as? DialogDismissListener)?.onDialogDismissed(fragment.targetRequestCode, resultCode, data)
    }

    @JvmStatic
    fun setResult(fragment: Fragment, resultCode: Int, data: Intent?) = deliverResult(fragment, resultCode, data)

    @JvmStatic
    @JvmOverloads
    fun addFragment(fm: FragmentManager, fragment: Fragment, @IdRes containerId: Int, tag: String? = null) {
        fm.beginTransaction().add(containerId, fragment, tag).commitAllowingStateLoss()
    }

    @JvmStatic
    fun showFragment(fm: FragmentManager, fragment: Fragment, @IdRes containerId: Int, tag: String?) =
        addFragment(fm, fragment, containerId, tag)

    @JvmStatic
    fun isAdded(fm: FragmentManager, tag: String): Boolean = fm.findFragmentByTag(tag) != null

    @JvmStatic
    fun remove(fm: FragmentManager, fragment: Fragment?) {
        fragment ?: return
        fm.beginTransaction().remove(fragment).commitAllowingStateLoss()
    }

    @JvmStatic
    fun removeFragment(fm: FragmentManager, tag: String) = remove(fm, fm.findFragmentByTag(tag))

    @JvmStatic
    fun removeByTag(fm: FragmentManager, tag: String) = remove(fm, fm.findFragmentByTag(tag))

    @JvmStatic
    fun removeIfAdded(transaction: FragmentTransaction, fragment: Fragment) {
        if (fragment.isAdded) transaction.remove(fragment)
    }

    /**
     * Dismisses the dialog fragment under [tag]; any other fragment under it is removed.
     */
    @JvmStatic
    fun dismissByTag(fm: FragmentManager, tag: String) {
        when (val fragment = fm.findFragmentByTag(tag)) {
            null -> Unit
            is DialogFragment -> fragment.dismissAllowingStateLoss()
            else -> remove(fm, fragment)
        }
    }

    @JvmStatic
    fun dismissDialog(fm: FragmentManager, tag: String) = dismissByTag(fm, tag)

    @JvmStatic
    fun removeDialog(fm: FragmentManager, tag: String) = dismissByTag(fm, tag)

    @JvmStatic
    fun <T> getFragmentsOfClass(fm: FragmentManager, type: Class<T>): List<T> =
        fm.fragments.filter { type.isInstance(it) }.map { type.cast(it)!! }

    @JvmStatic
    fun requireInitialized(fm: FragmentManager?, message: String): FragmentManager {
        checkNotNull(fm) { message }
        check(!fm.isDestroyed) { message }
        return fm
    }
}
