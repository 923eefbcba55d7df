/*
 * Removes a view from its parent on a later pass of the view's message queue instead of
 * immediately, and keeps the posted task on the view under a tag. Null receivers and views without
 * a ViewGroup parent are ignored.
 */
@file:JvmName("Views")

package com.meetme.broadcast.util

import android.view.View
import android.view.ViewGroup
import de.renmezo.calrivex.R

fun View?.removeViewDeferred() {
    val view = this ?: return
    (view.parent as? ViewGroup)?.let { group ->
        val task = Runnable { group.removeView(view) }
        view.setTag(R.id.broadcast_view_postremove, task)
        view.post(task)
    }
}
