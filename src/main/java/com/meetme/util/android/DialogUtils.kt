package com.meetme.util.android

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.res.Resources
import android.view.View
import androidx.annotation.IdRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * Shows, adds and dismisses dialogs and fragments; transactions allow state loss like
 * [FragmentUtils].
 */
object DialogUtils {

    @JvmStatic
    fun <T> findCallback(fragment: Fragment, type: Class<T>): T? = FragmentUtils.findCallback(fragment, type)

    @JvmStatic
    fun <T> getCallback(fragment: Fragment, type: Class<T>): T? = FragmentUtils.findCallback(fragment, type)

    @JvmStatic
    @JvmOverloads
    fun addFragment(fm: FragmentManager, fragment: Fragment, @IdRes containerId: Int, tag: String? = null) =
        FragmentUtils.addFragment(fm, fragment, containerId, tag)

    /** Adds a fragment without a view container (a headless fragment). */
    @JvmStatic
    fun addFragment(fm: FragmentManager, fragment: Fragment, tag: String) {
        fm.beginTransaction().add(fragment, tag).commitAllowingStateLoss()
    }

    @JvmStatic
    fun add(fm: FragmentManager, fragment: Fragment, @IdRes containerId: Int, tag: String?) =
        FragmentUtils.addFragment(fm, fragment, containerId, tag)

    @JvmStatic
    fun addFragmentWithTag(fm: FragmentManager, fragment: Fragment, @IdRes containerId: Int, tag: String?) =
        FragmentUtils.addFragment(fm, fragment, containerId, tag)

    @JvmStatic
    @JvmOverloads
    fun addFragmentToContainer(fm: FragmentManager, fragment: Fragment, @IdRes containerId: Int, tag: String? = null) =
        FragmentUtils.addFragment(fm, fragment, containerId, tag)

    @JvmStatic
    fun showFragment(fm: FragmentManager, fragment: Fragment, @IdRes containerId: Int, tag: String?) =
        FragmentUtils.addFragment(fm, fragment, containerId, tag)

    @JvmStatic
    fun show(fm: FragmentManager, dialog: DialogFragment, tag: String?) {
        fm.beginTransaction().add(dialog, tag).commitAllowingStateLoss()
    }

    @JvmStatic
    fun removeFragment(fm: FragmentManager, fragment: Fragment?) = FragmentUtils.remove(fm, fragment)

    @JvmStatic
    fun detachFragmentByTag(fm: FragmentManager, tag: String) = FragmentUtils.removeByTag(fm, tag)

    /**
     * A dialog fragment is dismissed, any other fragment removed; null does nothing.
     */
    @JvmStatic
    fun dismiss(fm: FragmentManager, fragment: Fragment?) {
        if (fragment is DialogFragment) {
            fragment.dismissAllowingStateLoss()
        } else {
            FragmentUtils.remove(fm, fragment)
        }
    }

    @JvmStatic
    fun dismissFragment(fm: FragmentManager?, fragment: Fragment?) {
        fm ?: return
        dismiss(fm, fragment)
    }

    /** False once the activity is finishing or destroyed, when no fragment should be added. */
    @JvmStatic
    fun isActivityActive(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed

    /** The platform's short animation time, or [defaultValue] where it is not defined. */
    @JvmStatic
    fun getShortAnimationDuration(resources: Resources, defaultValue: Int): Int = try {
        resources.getInteger(android.R.integer.config_shortAnimTime)
    } catch (e: Resources.NotFoundException) {
        defaultValue
    }

    /**
     * Fades [view] in (made [View.VISIBLE] first) or out (set to [visibility] at the end).
     * The animator is returned unstarted.
     */
    @JvmStatic
    fun animateVisibility(visibility: Int, view: View, duration: Long): Animator {
        val show = visibility == View.VISIBLE
        if (show && view.visibility != View.VISIBLE) {
            view.alpha = 0f
            view.visibility = View.VISIBLE
        }
        return ObjectAnimator.ofFloat(view, View.ALPHA, if (show) 1f else 0f).apply {
            this.duration = duration
            if (!show) {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        view.visibility = visibility
                    }
                })
            }
        }
    }
}
