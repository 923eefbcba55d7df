/*
 * Shows one contest preview per contest and rotates through them, advancing every showNextDelayMs
 * while more than one is present. setContests creates or rebinds a view per contest id and records
 * which contests improved their position. scheduleNext is the single place that plans the next
 * step; it runs on attach, after each setContests while attached, when an in-animation ends, and
 * when a preview's animator ends. It cancels any pending step first, then either re-checks,
 * dismisses a rising contest's preview, or queues the next advance.
 */
package io.wondrous.sns.broadcast.contest.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ViewAnimator
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.contests.PositionDisplay
import io.wondrous.sns.data.contests.SnsUserContest
import kotlin.comparisons.compareValues

class ContestFlipperView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null
) : ViewAnimator(context, attributeSet) {

    /**
     * Keyed by contest id, so repeated setContests calls rebind the same view instead of adding
     * another.
     */
    private val previewViews = LinkedHashMap<String, ContestPreviewView>()
    /**
     * Ids whose position number dropped since the last bind; each is consumed once by
     * scheduleNext.
     */
    private val risingContestIds = LinkedHashSet<String>()
    private val handler = Handler()

    var showNextDelayMs = 8000L

    /**
     * Setting a new value also pushes it to every existing pill view; views created later read it
     * in setContests.
     */
    var diamondsToNextPlaceTimeMs = 20_000L
        set(value) {
            if(field != value) {
                field = value
                previewViews.forEach { (_, view) -> (view as? SnsContestPreviewPositionPillView)?.let { it.diamondsToNextPlaceTimeMs = value } }
            }
        }

    var showDiamondsProgress = false
        set(value) {
            if(field != value) {
                field = value
                previewViews.forEach { (_, view) -> (view as? SnsContestPreviewPositionPillView)?.let { it.showDiamondsProgress = value } }
            }
        }


    lateinit var imageLoader: ImageLoader

    /**
     * Advances to the next preview and then plans the following step.
     */
    private val advanceRunnable = Runnable {
        showNext()
        scheduleNext()
    }

    private val checkRunnable = Runnable { scheduleNext() }

    private val itemAnimatorListener = object : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animator: Animator) = scheduleNext()
    }

    private var attached = false

    init {
        this@ContestFlipperView.setClipChildren(false)
        this@ContestFlipperView.setClipToPadding(false)
        this@ContestFlipperView.setAnimateFirstView(true)
        this@ContestFlipperView.inAnimation = AnimationUtils.loadAnimation(context, R.anim.sns_contest_preview_in)
        // Re-plans once the incoming preview has finished animating in.
        this@ContestFlipperView.inAnimation.setAnimationListener(object : com.meetme.util.android.AnimationUtils.AnimationEndListener() {
            override fun onAnimationEnd(animation: Animation) = scheduleNext()
        })
        this@ContestFlipperView.outAnimation = AnimationUtils.loadAnimation(context, R.anim.sns_contest_preview_out)
    }

    /**
     * Every pending callback is cleared first, so at most one planned step exists at a time.
     */
    private fun scheduleNext(): Unit = with(handler) {
        removeCallbacksAndMessages(null)

        if (childCount == 0) return

        val view = currentView as ContestPreviewView
        // An expired preview is not advanced from directly; the check is re-posted to run again on
        // a later pass of the handler's message loop.
        if (view.isExpired) {
            removeCallbacksAndMessages(null)
            post(checkRunnable)
            return
        }

        val contestId = view.item?.contest?.id
        when {
            contestId == null -> return
            // remove returns true only if the id was present, so the current preview is dismissed
            // once per recorded rise and no advance is queued.
            risingContestIds.remove(contestId) -> {
                removeCallbacksAndMessages(null)
                (currentView as ContestPreviewView).dismiss()
            }
            // With a single child nothing is queued, so that preview stays in place.
            childCount > 1 -> {
                removeCallbacksAndMessages(null)
                postDelayed(advanceRunnable, showNextDelayMs)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        scheduleNext()
    }

    /**
     * Clears pending steps so no advance runs while detached.
     */
    override fun onDetachedFromWindow() {
        attached = false
        super.onDetachedFromWindow()
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Contests not in the list keep their existing views; new pill views copy the current progress
     * settings.
     */
    fun setContests(items: List<SnsUserContest>) = items.forEach { item ->
        var view = previewViews[item.contest.id]
        if (view == null) {
            val newView = when (item.contest.style.positionDisplay) {
                PositionDisplay.PILL -> SnsContestPreviewPositionPillView(context).also {
                    it.showDiamondsProgress = showDiamondsProgress
                    it.diamondsToNextPlaceTimeMs = diamondsToNextPlaceTimeMs
                }
                PositionDisplay.OVERLAY -> SnsContestPreviewPositionOverlayView(context)
            }
            newView.setImageLoader(imageLoader)
            newView.setAnimatorListener(itemAnimatorListener)
            previewViews[item.contest.id] = newView
            addView(newView)
            view = newView
        }
        val previousPosition = view.item?.position
        // compareValues treats null as smallest: previous 5 and new 3 gives a positive result and
        // marks the contest rising; a new view (null previous) gives a negative result and only
        // clears the id.
        val positionChange = compareValues(previousPosition, item.position)
        when {
            positionChange > 0 -> risingContestIds.add(item.contest.id)
            positionChange < 0 -> risingContestIds.remove(item.contest.id)
        }

        view.bind(item)
    }.run {
        if (attached) {
            scheduleNext()
        }
    }

    companion object {
        private const val DEFAULT_INDEX = 0
    }
}
