/*
 * Takes removals over from the base animator: animateRemove only queues a holder,
 * runPendingAnimations starts one animation per queued holder before the base class runs its own,
 * and endAnimation, endAnimations and isRunning all count queued and running removals alongside
 * the base class's work.
 */
package io.wondrous.sns.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.ViewPropertyAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * androidx's [androidx.recyclerview.widget.DefaultItemAnimator] with hooks for its subclasses: a
 * batch of animations starting ([onAnimationsStarted]) and all of them finished
 * ([onAnimationsFinished]), the addition ([animateAddition]), and the removal's animation
 * ([createRemoveAnimation], undone by [resetRemoveAnimation]).
 */
open class DefaultItemAnimator : androidx.recyclerview.widget.DefaultItemAnimator() {

    /**
     * Holders given to animateRemove whose animation hasn't started; emptied by
     * runPendingAnimations or endAnimation.
     */
    private val pendingRemovals = mutableListOf<RecyclerView.ViewHolder>()
    /**
     * Removal animations in progress by holder; an entry leaves when its animation ends or is
     * cancelled.
     */
    private val removeAnimations = mutableMapOf<RecyclerView.ViewHolder, ViewPropertyAnimator>()

    open fun onAnimationsStarted() = Unit

    open fun onAnimationsFinished() = Unit

    open fun resetRemoveAnimation(holder: RecyclerView.ViewHolder) {
        holder.itemView.alpha = 1f
    }

    open fun animateAddition(holder: RecyclerView.ViewHolder): Boolean = super.animateAdd(holder)

    open fun createRemoveAnimation(holder: RecyclerView.ViewHolder): ViewPropertyAnimator =
        holder.itemView.animate().alpha(0f)

    final override fun animateAdd(holder: RecyclerView.ViewHolder): Boolean = animateAddition(holder)

    override fun animateRemove(holder: RecyclerView.ViewHolder): Boolean {
        // Ends any earlier animation of this holder first, so it doesn't overlap the removal.
        endAnimation(holder)
        pendingRemovals += holder
        return true
    }

    override fun runPendingAnimations() {
        // Copy and clear first, so these holders stop counting as pending once their animations
        // sit in removeAnimations.
        val removals = pendingRemovals.toList()
        pendingRemovals.clear()
        removals.forEach { holder ->
            val animation = createRemoveAnimation(holder)
            removeAnimations[holder] = animation
            animation.setDuration(removeDuration).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animator: Animator) = dispatchRemoveStarting(holder)

                override fun onAnimationEnd(animator: Animator) {
                    // Detached first, since the view's animator is reused by later animations of
                    // the same view.
                    animation.setListener(null)
                    resetRemoveAnimation(holder)
                    removeAnimations.remove(holder)
                    dispatchRemoveFinished(holder)
                    // Only when nothing else runs does this end report the whole batch finished.
                    if (!isRunning) dispatchAnimationsFinished()
                }
            }).start()
        }
        super.runPendingAnimations()
        // onAnimationsStarted fires only when something was started; isRunning with a listener
        // calls onAnimationsFinished once all of it ends.
        if (isRunning) {
            onAnimationsStarted()
            isRunning { onAnimationsFinished() }
        }
    }

    override fun endAnimation(item: RecyclerView.ViewHolder) {
        removeAnimations.remove(item)?.cancel()
        // A holder still queued never started, so it is reset and reported finished here, matching
        // the queuing in animateRemove.
        if (pendingRemovals.remove(item)) {
            resetRemoveAnimation(item)
            dispatchRemoveFinished(item)
        }
        super.endAnimation(item)
    }

    override fun endAnimations() {
        // Iterates a copy, since a cancel may reach the listener that removes its entry from the
        // map.
        removeAnimations.values.toList().forEach { it.cancel() }
        pendingRemovals.toList().forEach { endAnimation(it) }
        super.endAnimations()
    }

    /**
     * Queued or running removals count as running, which the finish checks in runPendingAnimations
     * and onAnimationEnd rely on.
     */
    override fun isRunning(): Boolean =
        pendingRemovals.isNotEmpty() || removeAnimations.isNotEmpty() || super.isRunning()
}
