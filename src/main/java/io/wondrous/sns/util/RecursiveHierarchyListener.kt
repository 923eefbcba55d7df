/*
 * Keeps this hierarchy listener on every ViewGroup of a view tree. attachRecursively walks the
 * tree once. Each child added later is walked too, so nested groups inside it get the listener.
 * Both callbacks log and throw IllegalThreadStateException when called off the main thread.
 */
package io.wondrous.sns.util

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import com.meetme.util.android.ThreadUtils

internal open class RecursiveHierarchyListener : ViewGroup.OnHierarchyChangeListener {

    /**
     * Recursively attaches this listener to the given view and all of its descendant ViewGroups.
     * @param view the view to recursively attach this listener to
     */
    fun attachRecursively(view: View?) {
        if (view is ViewGroup) {
            val group = view
            // A ViewGroup holds a single hierarchy change listener, so this replaces any listener
            // set on it before.
            group.setOnHierarchyChangeListener(this)
            for (i in 0 until group.childCount) {
                attachRecursively(group.getChildAt(i))
            }
        }
    }

    /**
     * Overrides must call super, or children added later lose the recursive attachment.
     */
    @CallSuper
    override fun onChildViewAdded(parent: View?, child: View?) {
        if (!ThreadUtils.isMainThread()) {
            Log.e(
                "ViewHierarchy",
                "onChildViewAdded, on thread ${Thread.currentThread()}: parent=$parent, child=$child"
            )
            throw IllegalThreadStateException("Adding child from a background thread: ${Thread.currentThread()}")
        }
        attachRecursively(child)
    }

    override fun onChildViewRemoved(parent: View?, child: View?) {
        if (!ThreadUtils.isMainThread()) {
            Log.e(
                "ViewHierarchy",
                "onChildViewRemoved, on thread ${Thread.currentThread()}: parent=$parent, child=$child"
            )
            throw IllegalThreadStateException("Removing child from a background thread: ${Thread.currentThread()}")
        }
    }

    companion object
}
