/*
 * Hosts a vote badge inflated from a left or right layout chosen by the snsVoteBadgeAlignment
 * attribute, and starts it hidden. Hiding returns the badge to a resting state: pending hide
 * callbacks are cancelled, the animation is cleared, alpha and translation are reset, and the
 * badge and multiplier text become invisible.
 */
package io.wondrous.sns.polls.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout
import de.renmezo.calrivex.R

class SnsAnimatedVoteBadgeView : ConstraintLayout {

    enum class State {
        ONSCREEN, OFFSCREEN
    }

    private enum class Alignment constructor(private val index: Int, @LayoutRes val layoutRes: Int) {
        LEFT(0, R.layout.sns_polls_vote_badge_left),
        RIGHT(1, R.layout.sns_polls_vote_badge_right);

        companion object {

            /**
             * Looks up an alignment by its attribute index: 0 is LEFT, 1 is RIGHT.
             */
            val map = values().associateBy { alignment -> alignment.index }
        }
    }

    private val hideRunnable = Runnable {
        hide()
    }

    private val badge: ViewGroup
    private val multiplierText: TextView
    private var state = State.ONSCREEN

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val inflater = LayoutInflater.from(context)
        val a = context.obtainStyledAttributes(attrs, R.styleable.SnsAnimatedVoteBadgeView, defStyleAttr, 0)
        val alignIndex = a.getInt(R.styleable.SnsAnimatedVoteBadgeView_snsVoteBadgeAlignment, DEFAULT_INDEX)
        // getValue throws NoSuchElementException for an index with no Alignment; the attribute
        // defaults to 0 (LEFT) when unset.
        val alignment = Alignment.map.getValue(alignIndex)
        a.recycle()
        // Inflated with attachToRoot false so the cast gets the badge's own root ViewGroup, which
        // is then added explicitly.
        badge = inflater.inflate(alignment.layoutRes, this, false) as ViewGroup
        addView(badge)
        multiplierText = badge.findViewById(R.id.sns_poll_multiplier_text)
        hide()
    }

    private fun hide() {
        // Cancels any pending post of hideRunnable so it cannot run again after this reset.
        removeCallbacks(hideRunnable)
        badge.clearAnimation()
        badge.alpha = 1f
        badge.visibility = View.INVISIBLE
        badge.translationY = 0f
        state = State.ONSCREEN
        multiplierText.visibility = View.INVISIBLE
    }

    companion object {

        private const val DEFAULT_INDEX = 0
    }
}
