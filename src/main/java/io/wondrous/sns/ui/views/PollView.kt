/*
 * Poll container that implements SnsPollView by forwarding every call to one of two child poll
 * views, one with a timer and one without, each inflated from a ViewStub only when first needed.
 * showPoll is the only method that chooses the active child. Until it has run once, activePollView
 * is null and every other forwarded call does nothing. Each inflated child is cached in its own
 * field, so switching back and forth reuses it and never inflates a stub twice.
 */
package io.wondrous.sns.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.ViewStub
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import de.renmezo.calrivex.R
import io.wondrous.sns.BroadcastCallbackHolder
import io.wondrous.sns.data.model.polls.Poll
import io.wondrous.sns.polls.widget.SnsPollView
import io.wondrous.sns.util.extensions.inflate

class PollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SnsPollView {

    /**
     * Nullable, so when the layout lacks this guideline showPoll skips the margin step.
     */
    private val topGuideline: Guideline?
    private var activePollView: SnsPollView? = null

    private var plainPollView: SnsPollView? = null
    private var timerPollView: SnsPollView? = null

    init {
        inflate(R.layout.sns_polls_view, attachToRoot = true)

        topGuideline = findViewById(R.id.sns_poll_with_timer_top_guideline)
    }

    override fun highlightOption(option: Int) {
        activePollView?.highlightOption(option)
    }

    override fun bindPoll(poll: Poll) {
        activePollView?.bindPoll(poll)
    }

    override fun showPoll(poll: Poll, isViewer: Boolean, hasTimer: Boolean, timerlengthMilis:Long, callbackHolder: BroadcastCallbackHolder): Boolean {
        topGuideline?.apply {
            val bottomMarginId =
                    if (isViewer) {
                        R.dimen.sns_poll_bottom_margin_viewer
                    } else {
                        R.dimen.sns_poll_bottom_margin_streamer
                    }
            val params = this.layoutParams as ConstraintLayout.LayoutParams
            // guideEnd places the guideline that many pixels from the parent's end edge. Viewers
            // and streamers get different bottom margins.
            params.guideEnd = resources.getDimension(bottomMarginId).toInt()
            // Assigning layoutParams back makes the guideline lay out again with the new guideEnd.
            layoutParams = params
        }

        // The outgoing child is reset before the switch. If the same kind is picked again, that
        // same child is reset and then reused.
        activePollView?.reset()

        activePollView = if (hasTimer) {
            if (timerPollView == null) {
                // A ViewStub replaces itself with its inflated view, so it can't be found by id
                // again; the cached field is what keeps later calls working.
                timerPollView = findViewById<ViewStub>(R.id.sns_poll_with_timer_stub).inflate() as SnsPollView
            }
            timerPollView
        } else {
            if (plainPollView == null) {
                plainPollView = findViewById<ViewStub>(R.id.sns_poll_stub).inflate() as SnsPollView
            }
            plainPollView
        }

        // The child's own result is returned. The ?: false only covers the nullable field type.
        return activePollView?.showPoll(poll, isViewer, hasTimer, timerlengthMilis, callbackHolder) ?: false
    }

    override fun showResults(poll: Poll) {
        activePollView?.showResults(poll)
    }

    override fun setDimens(context: Context, dp100Pct: Int, dp60Pct: Int, dp50Pct: Int) {
        activePollView?.setDimens(context, dp100Pct, dp60Pct, dp50Pct)
    }

    override fun showMaxFreeVotesExceededMessage(context: Context, gravity: Int, xOffsetRes: Int, yOffsetRes: Int) {
        activePollView?.showMaxFreeVotesExceededMessage(context, gravity, xOffsetRes, yOffsetRes)
    }

    override fun reset() {
        activePollView?.reset()
    }
}
