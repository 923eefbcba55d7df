/*
 * Animates list changes by sliding removed rows up out of view and showing added rows fully
 * opaque, then calls the listener once after a batch of animations finishes. The start and finish
 * hooks share the dispatchPending flag.
 */
package io.wondrous.sns.challenges.main.adapter.animator

import android.view.ViewPropertyAnimator
import androidx.recyclerview.widget.RecyclerView
import io.wondrous.sns.views.DefaultItemAnimator

class SlideUpItemAnimator(private val listener: (Unit) -> Unit) : DefaultItemAnimator() {

    // Set when animations start, so the listener fires once when they finish
    private var dispatchPending = false

    /**
     * A finish with no start since the last dispatch does nothing, and the flag is cleared before
     * the call so one batch fires only once.
     */
    override fun onAnimationsFinished() {
        if (dispatchPending) {
            dispatchPending = false
            listener.invoke(Unit)
        }
    }

    override fun onAnimationsStarted() {
        dispatchPending = true
    }

    override fun resetRemoveAnimation(holder: RecyclerView.ViewHolder) {
        holder.itemView.translationY = 0f
    }

    override fun animateAddition(holder: RecyclerView.ViewHolder): Boolean {
        super.animateAddition(holder)
        holder.itemView.alpha = 1f
        return true
    }

    /**
     * Moves the row up by its own height; for example, a 120-pixel row ends at translationY -120,
     * and resetRemoveAnimation puts it back at 0.
     */
    override fun createRemoveAnimation(holder: RecyclerView.ViewHolder): ViewPropertyAnimator =
        holder.itemView
            .animate()
            .translationY(-holder.itemView.height.toFloat())
}
