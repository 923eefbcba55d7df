/*
 * Adds ConstraintSet helpers, which Java sees as static methods of a ConstraintSets class. One
 * pins all four edges of a view to its parent by the view's id. The other replaces the set's
 * constraints with those read from a layout resource.
 */
@file:JvmName("ConstraintSets")

package com.meetme.util.androidx.constraintlayout

import android.content.Context
import android.view.View
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintSet

fun ConstraintSet.constrainToParent(view: View) {
    connect(view.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
    connect(view.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
    connect(view.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
    connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
}

fun ConstraintSet.loadConstraintSet(context: Context, @LayoutRes layoutResId: Int) {
    clone(context, layoutResId)
}
