/*
 * Renders a two-option poll inside a constraint layout and moves it through an INACTIVE, ACTIVE
 * and ENDED lifecycle held in the state field. showPoll fills the texts, picks paid or free-vote
 * mode and wires clicks to the callback, after which showResults redraws live counts. bindPoll
 * freezes the widget and shows the winner or a tie, and reset clears everything and hides the
 * widget so showPoll can run again. While in free-vote mode, highlightOption counts each vote and
 * switches option clicks to the free-votes callback once the limit is reached. setPollDimens is a
 * shared helper that sizes a widget and its texts.
 */
package io.wondrous.sns.polls.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieAnimationView
import de.renmezo.calrivex.R
import androidx.appcompat.content.res.AppCompatResources
import io.wondrous.sns.BroadcastCallbackHolder
import io.wondrous.sns.data.model.polls.Poll
import io.wondrous.sns.ui.views.SnsPollScorebarView
import io.wondrous.sns.util.StringFormatter
import io.wondrous.sns.util.extensions.inflate
import io.wondrous.sns.views.SnsSimpleToastView
import io.wondrous.sns.views.SnsSimpleToastView.Companion.showToast
import java.text.DecimalFormat

class SnsPollWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                              defStyleAttr: Int = DEFAULT_VALUE) : ConstraintLayout(context, attrs, defStyleAttr), SnsPollView {

    private companion object {
        const val DEFAULT_VALUE = 0
    }

    init {
        // Inflating in init before the property initializers below matters, since those
        // findViewById lookups run in declaration order and need the inflated children to exist.
        inflate(R.layout.sns_poll_widget, true)
    }

    private val ruleInfo = findViewById<TextView>(R.id.sns_poll_rule_info)
    private val freeLabel = findViewById<TextView>(R.id.sns_poll_free_label)
    private val optionAContainer = findViewById<View>(R.id.sns_poll_option_a)
    private val optionBContainer = findViewById<View>(R.id.sns_poll_option_b)
    private val optionAText = findViewById<TextView>(R.id.sns_poll_option_a_text)
    private val optionBText = findViewById<TextView>(R.id.sns_poll_option_b_text)
    private val countOptionA = findViewById<TextView>(R.id.sns_poll_count_option_a)
    private val countOptionB = findViewById<TextView>(R.id.sns_poll_count_option_b)
    private val lottieAStart = findViewById<LottieAnimationView>(R.id.sns_poll_lottie_a_start)
    private val lottieAEnd = findViewById<LottieAnimationView>(R.id.sns_poll_lottie_a_end)
    private val lottieBStart = findViewById<LottieAnimationView>(R.id.sns_poll_lottie_b_start)
    private val lottieBEnd = findViewById<LottieAnimationView>(R.id.sns_poll_lottie_b_end)
    private val stopView = findViewById<View>(R.id.sns_poll_stop)
    private val titleView = findViewById<TextView>(R.id.sns_poll_title)
    private val ratingBar = findViewById<SnsPollScorebarView>(R.id.sns_poll_rating_bar)
    private val diamondsEarned = findViewById<TextView>(R.id.sns_poll_diamonds_earned)
    private val tiedMessage = findViewById<TextView>(R.id.sns_poll_tied_message)
    private val floatingVoteView = findViewById<SnsAnimatedFloatingVoteView>(R.id.floating_vote_view)
    private val percentView = findViewById<TextView>(R.id.sns_poll_percent)

    private val decimalFormat = DecimalFormat("#.##")
    /**
     * A non-null limit means the poll is in free-vote mode; null means paid mode. Both fields are
     * set only by showPoll and cleared only by reset.
     */
    private var freeVoteLimit: Int? = null
    private var freeVotesUsed: Int? = null

    private var callback: VoteCallback? = null
    private var isReadOnly: Boolean = true
    /**
     * State moves INACTIVE to ACTIVE in showPoll, ACTIVE to ENDED in bindPoll, and back to
     * INACTIVE in reset; each public method checks it to ignore calls made out of order.
     */
    private var state = State.INACTIVE

    override fun showPoll(poll: Poll, isReadOnly: Boolean, isLive: Boolean, pollEnd: Long,
                          callback: BroadcastCallbackHolder): Boolean {
        // A second showPoll without a reset in between is refused and reports false to the caller.
        if (state != State.INACTIVE) return false

        this.callback = callback
        titleView.text = poll.title
        optionAText.text = poll.options[VoteOption.OPTION_A.index].name
        optionBText.text = poll.options[VoteOption.OPTION_B.index].name
        optionAText.isEnabled = true
        optionBText.isEnabled = true
        val costPerVote = poll.costPerVote
        val userVoteLimit = poll.userVoteLimit
        // Free-vote mode needs both a non-positive cost and a non-null limit. For example, cost 0
        // with limit 3 selects free mode, while cost 0 with no limit falls back to the per-vote
        // rule text.
        if (costPerVote > 0 || userVoteLimit == null) {
            ruleInfo.text = StringFormatter.from(R.string.sns_polls_credits_per_vote_selection, context)
                .put("amount", poll.costPerVote.toString())
                .format()
        } else {
            // The paid branch never clears these fields, so correct mode detection depends on
            // reset having nulled them before this call.
            freeVoteLimit = userVoteLimit
            freeVotesUsed = 0
            freeLabel.text = resources.getQuantityString(R.plurals.sns_polls_free_votes,
                    freeVoteLimit!!,
                    freeVoteLimit)
        }

        this.isReadOnly = isReadOnly
        countOptionA.visibility = if (isReadOnly) GONE else VISIBLE
        countOptionB.visibility = if (isReadOnly) GONE else VISIBLE
        stopView.visibility = if (isReadOnly) GONE else VISIBLE
        // The diamonds line shows only for a non-read-only widget in paid mode, and the rule text
        // shows only for a read-only widget in paid mode.
        diamondsEarned.visibility = if (!isReadOnly && freeVoteLimit == null) VISIBLE else GONE
        ruleInfo.visibility = if (isReadOnly && freeVoteLimit == null) VISIBLE else GONE
        freeLabel.visibility = if (freeVoteLimit == null) GONE else VISIBLE
        if (isReadOnly) {
            optionAContainer.setOnClickListener {
                // After every free vote is used, a tap on an option goes to
                // onFreeVotesLabelClicked instead of selecting it.
                if (freeVotesUsed != null && freeVotesUsed == freeVoteLimit) {
                    callback.onFreeVotesLabelClicked()
                } else {
                    callback.onOptionSelected(VoteOption.OPTION_A)
                }
            }
            optionBContainer.setOnClickListener {
                if (freeVotesUsed != null && freeVotesUsed == freeVoteLimit) {
                    callback.onFreeVotesLabelClicked()
                } else {
                    callback.onOptionSelected(VoteOption.OPTION_B)
                }
            }
        } else {
            stopView.setOnClickListener {
                callback.onStopPoll()
            }
        }

        state = State.ACTIVE

        // showResults is called only after the state becomes ACTIVE, because it returns early in
        // any other state.
        showResults(poll)
        return true
    }

    override fun showResults(poll: Poll) {
        if (state != State.ACTIVE) return
        visibility = View.VISIBLE
        val votesA = poll.options[VoteOption.OPTION_A.index].score
        val votesB = poll.options[VoteOption.OPTION_B.index].score
        // For example, 3 votes for A and 2 for B give a total of 5, and with 2 diamonds per vote
        // the earned line reads 10.
        val totalVotes = votesA + votesB
        countOptionA.text = resources.getQuantityString(R.plurals.sns_polls_votes, votesA, votesA)
        countOptionB.text = resources.getQuantityString(R.plurals.sns_polls_votes, votesB, votesB)
        ratingBar.updateScores(votesA, votesB)
        if (!isReadOnly && freeVoteLimit == null) {
            diamondsEarned.text = resources.getString(R.string.sns_polls_diamonds, totalVotes * poll.diamondsPerVote)
        }
    }

    override fun bindPoll(poll: Poll) {
        if (state != State.ACTIVE) {
            return
        }
        // The state is set first, so any later showResults or a repeated bindPoll has no effect
        // until reset.
        state = State.ENDED

        val totalA = poll.options[VoteOption.OPTION_A.index].score
        val totalB = poll.options[VoteOption.OPTION_B.index].score
        val total = totalA + totalB
        optionAContainer.isClickable = false
        optionBContainer.isClickable = false
        stopView.visibility = View.GONE
        when {
            // This branch also covers a poll with no votes (0 and 0), so the percentage divisions
            // below never see a zero total.
            totalA == totalB -> { // Tie
                optionAContainer.alpha = 0.5f
                optionBContainer.alpha = 0.5f
                tiedMessage.visibility = View.VISIBLE
            }
            totalA > totalB -> { // A wins
                optionBContainer.alpha = 0.3f
                lottieAStart.visibility = View.VISIBLE
                lottieAStart.playAnimation()
                lottieAEnd.visibility = View.VISIBLE
                lottieAEnd.playAnimation()
                ruleInfo.visibility = View.GONE
                // The winner's share is formatted with at most two decimals. For example, 2 to 1
                // gives 66.67 and 3 to 1 gives 75.
                percentView.text = context.getString(R.string.sns_polls_blue_wins_percentage,
                        decimalFormat.format(totalA * 100F / total))
            }
            else -> { // B wins
                optionAContainer.alpha = 0.3f
                lottieBStart.visibility = View.VISIBLE
                lottieBStart.playAnimation()
                lottieBEnd.visibility = View.VISIBLE
                lottieBEnd.playAnimation()
                ruleInfo.visibility = View.GONE
                percentView.text = context.getString(R.string.sns_polls_red_wins_percentage,
                        decimalFormat.format(totalB * 100F / total))
            }
        }
    }

    override fun showMaxFreeVotesExceededMessage(context: Context, gravity: Int, @DimenRes xOffsetRes: Int, @DimenRes yOffsetRes: Int) {
        // The double-bang throws when the widget is not in free-vote mode, so this method must
        // only be called after showPoll has set a free limit.
        val message = resources.getQuantityString(R.plurals.sns_polls_free_votes_exceeded, freeVoteLimit!!)
        val view = SnsSimpleToastView(context, null, R.attr.snsPollsToastStyleError, R.style.Sns_Polls_ToastStyle_Error)
                .also { it.textView.text = message }
        view.showToast { toast ->
            val xOffset = if (xOffsetRes != 0) {
                context.resources.getDimensionPixelSize(xOffsetRes)
            } else {
                0
            }
            val yOffset = if (yOffsetRes != 0) {
                context.resources.getDimensionPixelSize(yOffsetRes)
            } else {
                0
            }
            toast.setGravity(gravity, xOffset, yOffset)
        }
    }

    override fun reset() {
        // Floating votes still in flight are dropped so they do not carry over into the next poll.
        floatingVoteView.votes.clear()
        state = State.INACTIVE
        titleView.text = ""
        optionAText.text = ""
        optionBText.text = ""
        percentView.text = ""
        optionAContainer.alpha = 1F
        optionBContainer.alpha = 1F
        tiedMessage.visibility = View.GONE

        // Each animation is cancelled and rewound to frame zero so the next winner animation plays
        // from the start.
        lottieAStart.run {
            if (isAnimating) cancelAnimation()
            setProgress(0F)
        }
        lottieAEnd.run {
            if (isAnimating) cancelAnimation()
            setProgress(0F)
        }
        lottieBStart.run {
            if (isAnimating) cancelAnimation()
            setProgress(0F)
        }
        lottieBEnd.run {
            if (isAnimating) cancelAnimation()
            setProgress(0F)
        }
        visibility = View.GONE
        // Clearing the free-vote fields returns the next showPoll to paid mode unless that poll
        // qualifies for free votes again.
        freeVoteLimit = null
        freeVotesUsed = null
    }

    override fun setDimens(context: Context, widthDimen: Int, @DimenRes heightDimen: Int, @DimenRes textDimen: Int) {
        setPollDimens(this, widthDimen, heightDimen, textDimen, titleView, optionAText, optionBText)
    }

    override fun highlightOption(optionIndex: Int) {
        // The index maps straight onto the enum order, 0 for A and 1 for B; any other value throws
        // an out-of-bounds exception.
        val option = when (VoteOption.values()[optionIndex]) {
            VoteOption.OPTION_A -> SnsAnimatedFloatingVoteView.Option.OPTION_A
            VoteOption.OPTION_B -> SnsAnimatedFloatingVoteView.Option.OPTION_B
        }
        // Show vote animation
        floatingVoteView.apply {
            // New floating votes are added only while the in-flight count stays below
            // riseDistance, which caps how many rise at once.
            if (votes.size < riseDistance) {
                val drawable = AppCompatResources.getDrawable(context, option.drawableRes)
                        ?.mutate()

                drawable?.let {
                    // A votes start 50 to 100 pixels left of the view's left edge and B votes 50
                    // to 100 pixels right of it. For example, with left 200, A starts between 150
                    // and 100 and B between 250 and 300.
                    val xPosition = if (option == SnsAnimatedFloatingVoteView.Option.OPTION_A) {
                        (left - 100..left - 50).random()
                    } else {
                        (left + 50..left + 100).random()
                    }
                    // The drawable was mutated above, so changes made to this vote's drawable do
                    // not reach other drawables loaded from the same resource.
                    votes.add(SnsAnimatedFloatingVoteView.Vote(it, xPosition.toFloat(), bottom.toFloat(), top, height))
                }

                invalidate()
            }
        }

        // Once all free votes are used, option clicks go to the free votes callback and the option texts are disabled
        freeVotesUsed?.let { freeVotes ->
            freeVotesUsed = freeVotes + 1
            // With a limit of 3, the third highlighted vote reaches the limit, so both options are
            // disabled and their clicks are rerouted.
            if (freeVotesUsed == freeVoteLimit) {
                val disableListener = View.OnClickListener { _ -> callback?.onFreeVotesLabelClicked() }
                optionAContainer.setOnClickListener(disableListener)
                optionBContainer.setOnClickListener(disableListener)
                optionAText.isEnabled = false
                optionBText.isEnabled = false
                freeLabel.text = resources.getString(R.string.sns_polls_free_votes_used)
            }
        }
    }

    /**
     * Implemented by the host. Within this widget, only onFreeVotesLabelClicked, onOptionSelected
     * and onStopPoll are called.
     */
    interface VoteCallback {
        fun onFreeVotesLabelClicked()
        fun onOptionSelected(option: VoteOption)
        fun onStopPoll()
        fun voteOptionA(pollId: String)
        fun voteOptionB(pollId: String)
        fun onPollClose(pollId: String)
    }

    enum class State {
        INACTIVE, ACTIVE, ENDED
    }

    /**
     * The index is each option's position in poll.options, so every poll passed in must carry at
     * least two options.
     */
    enum class VoteOption(val index: Int) {
        OPTION_A(0), OPTION_B(1)
    }
}

/**
 * Sizes a poll widget: [widthDimen] is its width in pixels, the other two are dimension resources
 * for its height and its texts' size.
 */
internal fun setPollDimens(widget: View, widthDimen: Int, @DimenRes heightDimen: Int, @DimenRes textDimen: Int, vararg texts: TextView) {
    val res = widget.resources
    // Without layout params the size is left unchanged, but the text sizes below are still
    // applied.
    widget.layoutParams?.let { params ->
        params.width = widthDimen
        params.height = res.getDimensionPixelSize(heightDimen)
        widget.layoutParams = params
    }
    // getDimension returns raw pixels, so the size is applied with the pixel unit to avoid scaling
    // it a second time.
    val textSize = res.getDimension(textDimen)
    texts.forEach { it.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize) }
}
