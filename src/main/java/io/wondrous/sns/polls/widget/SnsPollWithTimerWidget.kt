/*
 * Shows a two-option poll as a frame layout with a countdown bar, vote counts and percentage bars,
 * and tracks its state as INACTIVE, ACTIVE or ENDED in the state field. showPoll only runs from
 * INACTIVE: it fills the texts, wires the clicks to the callback, switches to ACTIVE, draws the
 * first results and starts the timer. showResults redraws only while ACTIVE, and it uses the picks
 * recorded by highlightOption. bindPoll moves the poll from ACTIVE to ENDED and marks the leading
 * bar. reset returns everything to INACTIVE, hides the widget and cancels the timer, so a new poll
 * can be shown.
 */
package io.wondrous.sns.polls.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DimenRes
import com.meetme.util.time.SnsClock as Clock
import com.meetme.util.android.SurfaceViewHelper
import de.renmezo.calrivex.R
import io.wondrous.sns.di.Injector
import io.wondrous.sns.BroadcastCallbackHolder
import io.wondrous.sns.data.model.polls.Poll
import io.wondrous.sns.util.StringFormatter
import io.wondrous.sns.util.extensions.inflate
import io.wondrous.sns.views.SnsSimpleToastView
import io.wondrous.sns.views.SnsSimpleToastView.Companion.showToast
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.max

class SnsPollWithTimerWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), SnsPollView {

    /**
     * Set in showPoll; all click listeners go through it, so they reach the callback of the poll
     * now shown.
     */
    private var voteCallback: SnsPollWidget.VoteCallback? = null

    @Suppress("MemberVisibilityCanBePrivate")
    @Inject
    lateinit var snsClock: Clock

    /**
     * Kept so reset can cancel a running countdown; it is null when the poll had no end time or
     * after reset.
     */
    private var timerAnimator: ObjectAnimator? = null

    init {
        // The layout must be inflated before the views below are looked up
        inflate(R.layout.sns_poll_with_timer, true)
        // Injection runs during construction, so snsClock is set before any call can reach
        // showPoll.
        Injector.get(context).inject(this)
    }

    /**
     * These lookups run after the init block because Kotlin runs initializers in declaration
     * order; placed above init, they would search a layout that is not yet inflated.
     */
    private val ruleInfoText: TextView = findViewById(R.id.sns_poll_rule_info)

    private val closeButton: View = findViewById(R.id.sns_poll_close)

    private val timerProgress: ProgressBar = findViewById(R.id.sns_poll_timer)

    private val optionAText: TextView = findViewById(R.id.sns_poll_option_a_text)

    private val optionBText: TextView = findViewById(R.id.sns_poll_option_b_text)

    private val optionA: View = findViewById(R.id.sns_poll_option_a)

    private val optionB: View = findViewById(R.id.sns_poll_option_b)

    private val progressOptionA: ProgressBar = findViewById(R.id.sns_poll_progress_option_a)

    private val progressOptionB: ProgressBar = findViewById(R.id.sns_poll_progress_option_b)

    private val countOptionA: TextView = findViewById(R.id.sns_poll_count_option_a)

    private val countOptionB: TextView = findViewById(R.id.sns_poll_count_option_b)

    private val titleText: TextView = findViewById(R.id.sns_poll_title)

    private val diamondsEarned: TextView = findViewById(R.id.sns_poll_diamonds_earned)

    /**
     * The pattern "#" prints whole percentages, e.g. 66.67 becomes "67".
     */
    private val percentFormat = DecimalFormat("#")

    /**
     * Set from showPoll's argument; it decides option visibility, the picked highlights and the
     * diamonds text.
     */
    private var canVote = true

    private var state: SnsPollWidget.State = SnsPollWidget.State.INACTIVE

    /**
     * Cost per vote of the current poll; zero means free voting, which hides the rules and
     * diamonds texts and makes highlightOption hide the options after a vote.
     */
    private var credits: Int = 0

    /**
     * Option indexes picked by the viewer; being a set, repeated picks of one option count once,
     * and size 2 means both options were picked.
     */
    private val selectedOptions = LinkedHashSet<Int>()

    /**
     * Copy of poll.canVote, null after reset; only an explicit false hides the options in
     * showPoll.
     */
    private var freeVoteAllowed: Boolean? = null

    /**
     * Returns false and changes nothing while a poll is active or ended, so reset must run before
     * the next poll; returns true once the poll is shown.
     */
    override fun showPoll(poll: Poll, canVote: Boolean, allowFreeVote: Boolean, timerSeconds: Long, callback: BroadcastCallbackHolder): Boolean {
        if (state != SnsPollWidget.State.INACTIVE) {
            return false
        }

        voteCallback = callback

        titleText.text = poll.title
        // The poll must have entries at both option indexes, or this lookup throws.
        optionAText.text = poll.options[SnsPollWidget.VoteOption.OPTION_A.index].name
        optionBText.text = poll.options[SnsPollWidget.VoteOption.OPTION_B.index].name
        optionAText.isEnabled = true
        optionBText.isEnabled = true
        val credits = poll.costPerVote
        if (credits > 0) {
            ruleInfoText.text = StringFormatter.from(R.string.sns_polls_credits_per_vote_selection, context)
                    .put("amount", credits.toString())
                    .format()
        }
        this.credits = credits
        this.freeVoteAllowed = poll.canVote
        this.canVote = canVote
        // The diamonds line goes to non-voters of a paid poll and the rules line to voters of a
        // paid poll, so at most one is visible.
        diamondsEarned.visibility = if (!canVote && credits != 0) View.VISIBLE else View.GONE
        ruleInfoText.visibility = if (this.canVote && this.credits != 0) View.VISIBLE else View.GONE

        // Example: canVote true but poll.canVote false keeps both option buttons hidden.
        SurfaceViewHelper.setVisible(this.canVote && !(this.freeVoteAllowed == false), optionA, optionB)
        if (this.canVote) {
            optionA.setOnClickListener { voteCallback?.voteOptionA(poll.id) }
            optionB.setOnClickListener { voteCallback?.voteOptionB(poll.id) }
        }

        // The listener is always set, but only bindPoll and reset change the close button's
        // visibility.
        closeButton.setOnClickListener { voteCallback?.onPollClose(poll.id) }

        // State must be ACTIVE before this call, because showResults returns early otherwise.
        state = SnsPollWidget.State.ACTIVE
        showResults(poll)

        // The timer runs only when the poll has an end time. The bar's max is the full
        // timerSeconds in milliseconds and its progress falls linearly from the remaining time to
        // zero. Example: timerSeconds 60 and an end 15000 ms away give max 60000, a bar a quarter
        // full, emptying in 15 s. An end already past gives progress 0 and duration 0.
        poll.pollEnd?.also { pollEnd ->
            val timeout = TimeUnit.SECONDS.toMillis(timerSeconds)
            val timeLeft = max(pollEnd - snsClock.currentTimeMillis(), 0L)
            timerProgress.apply {
                max = timeout.toInt()
                progress = timeLeft.toInt()
            }
            timerAnimator = ObjectAnimator.ofInt(timerProgress, "progress", timeLeft.toInt(), 0)
                    .setDuration(timeLeft).apply {
                        interpolator = LinearInterpolator()
                    }
            timerAnimator?.start()
        }
        return true
    }

    /**
     * Runs only while ACTIVE, so updates that arrive after bindPoll are ignored.
     */
    override fun showResults(poll: Poll) {
        if (state != SnsPollWidget.State.ACTIVE) {
            return
        }
        visibility = View.VISIBLE
        val optionAScore = poll.options[SnsPollWidget.VoteOption.OPTION_A.index].score
        val optionBScore = poll.options[SnsPollWidget.VoteOption.OPTION_B.index].score
        // Example: scores 2 and 1 give 66.67% and 33.33%, bars of 66 and 33 because toInt
        // truncates, and texts "67" and "33".
        val totalScore = optionAScore + optionBScore
        val optionAPercent = percentOf(optionAScore, totalScore)
        val optionBPercent = percentOf(optionBScore, totalScore)

        val optionAPercentProgress = optionAPercent.toInt()
        progressOptionA.progress = optionAPercentProgress

        val optionBPercentProgress = optionBPercent.toInt()
        progressOptionB.progress = optionBPercentProgress

        countOptionA.text = resources.getString(R.string.sns_polls_votes_percents, percentFormat.format(optionAPercent), optionAScore)
        countOptionB.text = resources.getString(R.string.sns_polls_votes_percents, percentFormat.format(optionBPercent), optionBScore)

        // With both options picked, the leading bar is highlighted and the other cleared, and a
        // tie highlights both; with one pick, only that option's bar is highlighted.
        if (canVote && selectedOptions.isNotEmpty()) {
            if (selectedOptions.size == 2 && optionAScore > optionBScore) {
                setBarHighlight(progressOptionA, optionAPercentProgress)
                progressOptionB.isSelected = false
                progressOptionB.isActivated = false
            } else if (selectedOptions.size == 2 && optionBScore > optionAScore) {
                setBarHighlight(progressOptionB, optionBPercentProgress)
                progressOptionA.isSelected = false
                progressOptionA.isActivated = false
            } else if (selectedOptions.size == 2 && optionBScore == optionAScore) {
                setBarHighlight(progressOptionA, optionAPercentProgress)
                setBarHighlight(progressOptionB, optionBPercentProgress)
            } else if (selectedOptions.contains(SnsPollWidget.VoteOption.OPTION_A.index)) {
                setBarHighlight(progressOptionA, optionAPercentProgress)
            } else if (selectedOptions.contains(SnsPollWidget.VoteOption.OPTION_B.index)) {
                setBarHighlight(progressOptionB, optionBPercentProgress)
            }
        }

        if (!canVote && credits != 0) {
            // Example: 5 diamonds per vote and 3 votes in total show 15.
            val numDiamonds = poll.diamondsPerVote * totalScore
            diamondsEarned.text = resources.getString(R.string.sns_polls_diamonds, numDiamonds)
        }
    }

    /**
     * Records the pick without redrawing, so the highlight appears on the next showResults.
     */
    override fun highlightOption(optionMask: Int) {
        selectedOptions.add(optionMask)
        // The options are hidden here whatever the state; nothing is checked against ACTIVE.
        if (credits == 0) { // free vote: hide the options once a vote was made
            SurfaceViewHelper.setVisible(false, optionA, optionB)
        }
    }

    /**
     * Clears all per-poll state back to the field defaults, so the next showPoll starts fresh.
     */
    override fun reset() {
        state = SnsPollWidget.State.INACTIVE
        selectedOptions.clear()
        titleText.text = ""
        optionAText.text = ""
        optionBText.text = ""
        progressOptionA.isSelected = false
        progressOptionA.isActivated = false
        progressOptionB.isSelected = false
        progressOptionB.isActivated = false
        SurfaceViewHelper.setVisible(false, optionA, optionB, closeButton)
        visibility = View.GONE
        freeVoteAllowed = null
        credits = 0

        // Cancelling stops the countdown where it is; the reference is dropped so a later reset
        // does nothing more.
        timerAnimator?.cancel()
        timerAnimator = null
    }

    override fun setDimens(context: Context, widthDimen: Int, @DimenRes heightDimen: Int, @DimenRes textDimen: Int) {
        // Passes this view and the title and option texts on to setPollDimens.
        setPollDimens(this, widthDimen, heightDimen, textDimen, titleText, optionAText, optionBText)
    }

    /**
     * Ends the poll only from ACTIVE. Unlike showResults, it does not refresh counts or bar
     * progress, and it ignores the viewer's picks.
     */
    override fun bindPoll(poll: Poll) {
        if (state != SnsPollWidget.State.ACTIVE) {
            return
        }
        state = SnsPollWidget.State.ENDED
        val optionAScore = poll.options[SnsPollWidget.VoteOption.OPTION_A.index].score
        val optionBScore = poll.options[SnsPollWidget.VoteOption.OPTION_B.index].score
        val totalScore = optionAScore + optionBScore
        val optionAPercent = percentOf(optionAScore, totalScore)
        val optionBPercent = percentOf(optionBScore, totalScore)
        // Percentages come from the passed poll. A 0–0 poll is a tie at 0%, so both bars become
        // selected.
        if (optionAScore > optionBScore) {
            setBarHighlight(progressOptionA, optionAPercent.toInt())
            progressOptionB.isSelected = false
            progressOptionB.isActivated = false
        } else if (optionBScore > optionAScore) {
            setBarHighlight(progressOptionB, optionBPercent.toInt())
            progressOptionA.isSelected = false
            progressOptionA.isActivated = false
        } else if (optionAScore == optionBScore) {
            setBarHighlight(progressOptionA, optionAPercent.toInt())
            setBarHighlight(progressOptionB, optionBPercent.toInt())
        }
        // The close button first becomes visible here, at the end of the poll.
        closeButton.visibility = View.VISIBLE
        if (canVote) {
            SurfaceViewHelper.setVisible(false, optionA, optionB)
        }
    }

    /**
     * Shows an error toast; a zero offset resource means DEFAULT_VALUE is used instead of a
     * dimension lookup.
     */
    override fun showMaxFreeVotesExceededMessage(context: Context, gravity: Int, @DimenRes xOffsetRes: Int, @DimenRes yOffsetRes: Int) {
        val message = resources.getString(R.string.sns_polls_free_vote_exceeded)
        val toastView = SnsSimpleToastView(context, null, R.attr.snsPollsToastStyleError, R.style.Sns_Polls_ToastStyle_Error).apply {
            textView.text = message
        }
        toastView.showToast { toast ->
            val xOffset = if (xOffsetRes != 0) context.resources.getDimensionPixelSize(xOffsetRes) else DEFAULT_VALUE
            val yOffset = if (yOffsetRes != 0) context.resources.getDimensionPixelSize(yOffsetRes) else DEFAULT_VALUE
            toast.setGravity(gravity, xOffset, yOffset)
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0

        @JvmStatic
        fun percentOf(partialValue: Int, totalValue: Int): Float {
            // A total of zero or less gives 0 instead of dividing by zero; e.g. 1 of 4 gives 25.
            return if (totalValue > 0) partialValue.toFloat() / totalValue * 100f else 0f
        }

        @JvmStatic
        fun setBarHighlight(bar: ProgressBar, progress: Int) {
            // A bar at exactly 100 becomes activated, and any other value becomes selected, so a
            // unanimous result gets a different state from a partial lead. Example: scores 3 and 0
            // give progress 100, so that bar is activated.
            if (progress == 100) {
                bar.isSelected = false
                bar.isActivated = true
            } else {
                bar.isSelected = true
                bar.isActivated = false
            }
        }
    }
}
