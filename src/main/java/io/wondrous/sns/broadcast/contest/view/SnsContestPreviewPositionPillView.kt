/*
 * Shows a user's contest position as a pill that can switch on a timer between the position text
 * and a "diamonds to the next place" line. The constructor inflates a compact or regular layout
 * from a styled attribute. bind fills the icon, the position text, the progress text, the
 * countdown and the sweet spot marker. Each call to updateProgressVisibility clears the
 * main-thread handler and, while progress is enabled and available, flips which text is visible
 * and schedules itself again after diamondsToNextPlaceTimeMs. dismiss lazily builds one
 * AnimatorSet, with a delayed shine sweep, and replays it on later calls. setImageLoader must come
 * before bind, and setAnimatorListener must come before the first dismiss.
 */
package io.wondrous.sns.broadcast.contest.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.AnimatorRes
import androidx.core.view.isGone
import androidx.core.view.isVisible

import de.renmezo.calrivex.R

import formatting.QuantityStringFormatter

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.broadcast.contest.anim.TranslateLeftRightProperty
import io.wondrous.sns.broadcast.contest.anim.ViewVisibilityAnimatorListener
import io.wondrous.sns.broadcast.contest.formatter.ContestPositionFormatter
import io.wondrous.sns.countdown.SnsCountDownView
import io.wondrous.sns.data.contests.SnsUserContest

import android.animation.AnimatorInflater

import com.squareup.phrase.Phrase

class SnsContestPreviewPositionPillView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs), ContestPreviewView {

    private lateinit var imageLoader: ImageLoader
    private val formatter = ContestPositionFormatter(context)
    /**
     * Assigning the same value does nothing. A change immediately re-runs the visibility update,
     * which also restarts the alternation timer.
     */
    var showDiamondsProgress: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                updateProgressVisibility()
            }
        }
    /**
     * Sets the interval between switches of the position and progress texts. The default of 20000
     * ms switches every 20 seconds.
     */
    var diamondsToNextPlaceTimeMs: Long = 20000L
        set(value) {
            if (field != value) {
                field = value
                updateProgressVisibility()
            }
        }

    private var animatorSet: AnimatorSet? = null
    private var animatorListener: Animator.AnimatorListener? = null

    init {
        // The layout style is read here into a local and is not kept, because bind always uses the
        // regular trophy drawable.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SnsContestPreviewPositionPillView, defStyleAttr, 0)
        val layoutStyle = typedArray.getInt(R.styleable.SnsContestPreviewPositionPillView_snsContestLayoutStyle, 0)
        typedArray.recycle()
        // Layout style 1 selects the compact layout
        val layoutId = when (layoutStyle) {
            1 -> R.layout.sns_broadcast_contests_preview_position_pill_compact_view
            else -> R.layout.sns_broadcast_contests_preview_position_pill_view
        }
        // Inflation happens in this init block, which runs before the findViewById properties
        // declared below it are initialized.
        View.inflate(context, layoutId, this)
        clipChildren = false
        clipToPadding = false
    }

    private val icon: ImageView = findViewById(R.id.sns_contest_icon)
    private val background: View = findViewById(R.id.sns_contest_bg)
    private val positionText: TextView = findViewById(R.id.sns_contest_position)
    private val shineView: View = findViewById(R.id.sns_contest_shine)
    private val countDownView: SnsCountDownView = findViewById(R.id.sns_contest_remaining_time)
    private val progressText: TextView = findViewById(R.id.sns_contest_position_progress)
    /**
     * Declared nullable, so a layout that lacks this id leaves the property null, and bind then
     * skips the sweet spot update.
     */
    private val sweetSpotView: View? = findViewById(R.id.sns_contest_sweet_spot)
    /**
     * Bound to the main looper, so the alternation runnable always runs on the UI thread whatever
     * thread posts it.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val updateRunnable = Runnable { updateProgressVisibility() }
    private val startRunnable = Runnable { dismiss() }

    override var item: SnsUserContest? = null
        private set

    override fun bind(item: SnsUserContest) {
        this.item = item

        val contest = item.contest
        val contestLogo = contest.style.logoImageUrl

        if (contestLogo != null) {
            imageLoader.load(contestLogo,
                    icon,
                    ImageLoader.ImageOptions(ImageLoader.ImageOptions.Builder().apply { placeholderResId = R.drawable.sns_ic_contest_trophy }))
        } else {
            icon.setImageResource(R.drawable.sns_ic_contest_trophy)
        }

        val contestPosition = item.position
        val positionValue = if (contestPosition != null) {
            val position = contestPosition
            val maxPosition = contest.style.winners
            val formatterContext = formatter.context
            val sequence: CharSequence = if (position <= maxPosition) {
                val template = Phrase.from(formatterContext, R.string.sns_common_number_format)
                template.put("number", position.toString())
                template.format()
            } else {
                val template = Phrase.from(formatterContext, R.string.sns_contest_position_plus_format)
                template.put("number", (maxPosition + 1).toString())
                template.format()
            }
            sequence
        } else {
            null
        }

        positionText.text = positionValue

        // hasDiamondsProgress guarantees that both position and diamondsToNextPosition are
        // non-null here, which is what makes the two !! assertions below hold.
        if (hasDiamondsProgress()) {
            val userDiamonds = item.diamondsToNextPosition!!
            // The place to reach is one above the current one. For example, position 5 yields 4.
            val position = contestPosition!! - 1

            val template = Phrase.from(formatter.context.getString(R.string.sns_contest_progress_to_position))
            template.put("diamond", formatter.diamondIcon)
            // The formatter's first argument is 1 when the diamond count is below 100000 and 0
            // otherwise.
            template.put("progress", QuantityStringFormatter.format(if (userDiamonds < 100000L) 1 else 0, userDiamonds))
            template.put("position", position.toString())
            val progressText: CharSequence = template.format()
            this.progressText.text = progressText
            this.progressText.isSelected = true
        }

        // Because bind calls this every time, each rebind flips which text is showing when
        // progress is active.
        updateProgressVisibility()

        with(countDownView) {
            // The countdown is fed only while it is enabled. Its text is set to the contest end
            // time in milliseconds, as a string.
            if (isEnabled) {
                timeLeftToShowTimerMs = contest.timeLeftToShowTimerMs
                text = contest.endTimeMs.toString()
            }
        }

        sweetSpotView?.isVisible = with(contest) {
            // The marker shows only for a known position that is listed in the contest's
            // sweetSpotPositions. A null position hides it.
            contestPosition != null && contestPosition in sweetSpotPositions
        }
    }

    override fun dismiss() {
        removeCallbacks(startRunnable)
        // A width of 0 means the view has not been measured yet, so starting the animation is
        // deferred to a posted retry of dismiss.
        if (measuredWidth > 0) {
            if (animatorSet == null) {
                val animatorRay = loadAnimator(R.animator.sns_contest_ray).apply {
                    setTarget(background)
                    addListener(ViewVisibilityAnimatorListener(background))
                }

                val iconAnimation = loadAnimator(R.animator.sns_contest_icon).apply {
                    setTarget(icon)
                }

                val textAnimation = loadAnimator(R.animator.sns_contest_pill_text).apply {
                    setTarget(positionText)
                }

                // The same animator resource is loaded a second time because each loaded Animator
                // is given its own single target.
                val textProgressAnimation = loadAnimator(R.animator.sns_contest_pill_text).apply {
                    setTarget(progressText)
                }

                // The shine animates the TranslateLeftRightProperty from 0 to 1. It starts 500 ms
                // after the set starts and lasts 400 ms, so it ends at 900 ms.
                val shineAnimation = ObjectAnimator.ofFloat(shineView, TranslateLeftRightProperty(), 0f, 1f).apply {
                    startDelay = 500
                    duration = 400
                    addListener(ViewVisibilityAnimatorListener(shineView))
                }

                animatorSet = AnimatorSet().apply {
                    playTogether(iconAnimation, textAnimation, textProgressAnimation, animatorRay, shineAnimation)
                    animatorListener?.let { addListener(it) }
                }
            }
            animatorSet?.start()
        } else {
            post(startRunnable)
        }
    }

    override val isExpired: Boolean
        get() =
            animatorSet?.isRunning ?: false

    override fun setAnimatorListener(listener: Animator.AnimatorListener) {
        this.animatorListener = listener
    }

    override fun setImageLoader(loader: ImageLoader) {
        this.imageLoader = loader
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Passing null removes every pending runnable, which stops the alternation loop once the
        // view leaves the window.
        handler.removeCallbacksAndMessages(null)
    }

    @SuppressLint("RestrictedApi")
    private fun loadAnimator(@AnimatorRes id: Int): Animator =
            AnimatorInflater.loadAnimator(context, id)

    private fun hasDiamondsProgress(): Boolean {
        val user = item
        @Suppress("RedundantIf")
        return if ((user != null && (user.position ?: 0) > 1 && (user.diamondsToNextPosition ?: 0L) > 0L)) true else false
    }

    private fun updateProgressVisibility() {
        // Clearing first keeps at most one pending toggle, no matter how often the setters or bind
        // trigger an update.
        handler.removeCallbacksAndMessages(null)
        if (showDiamondsProgress && hasDiamondsProgress()) {
            // Alternates between the position text and the progress text on each update.
            val showProgress = !progressText.isVisible
            progressText.isVisible = showProgress
            positionText.isVisible = !showProgress
            handler.postDelayed(updateRunnable, diamondsToNextPlaceTimeMs)
        } else {
            // When progress is disabled or unavailable, the handler is cleared and nothing is
            // rescheduled, so the position text stays visible.
            progressText.isGone = true
            positionText.isVisible = true
        }
    }

    companion object {
        @JvmField
        val defaultValue = 0
    }
}
