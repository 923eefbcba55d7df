/*
 * Shows a user's contest position as an overlay that can also play a one-shot exit animation. The
 * constructor reads a layout style attribute, inflates either the compact or the regular layout,
 * and then looks up the child views from whichever layout was inflated. bind fills the icon, the
 * outlined position text and the countdown from a SnsUserContest. dismiss builds an AnimatorSet
 * the first time it runs and starts it. setImageLoader must be called before binding a contest
 * that has a logo URL. setAnimatorListener must be called before the first dismiss if its listener
 * is to be attached.
 */
package io.wondrous.sns.broadcast.contest.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.SuperscriptSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.Dimension

import de.renmezo.calrivex.R

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.broadcast.contest.anim.ViewVisibilityAnimatorListener
import io.wondrous.sns.broadcast.contest.formatter.ContestPositionFormatter
import io.wondrous.sns.data.contests.SnsUserContest
import io.wondrous.sns.views.text.OutlineSpan

import android.animation.AnimatorInflater

import com.squareup.phrase.Phrase

class SnsContestPreviewPositionOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs), ContestPreviewView {

    companion object {
        @JvmField
        val defaultValue = 0
    }

    private lateinit var imageLoader: ImageLoader
    /**
     * Used only to supply the context for the Phrase templates in bind.
     */
    private val formatter = ContestPositionFormatter(context)

    /**
     * Kept as a field because bind uses it again to pick the trophy drawable that matches the
     * inflated layout.
     */
    private val layoutStyle: Int

    /**
     * Built on the first dismiss that finds the view measured, then reused by every later dismiss.
     * The listener is added only at that moment, so changing it afterwards has no effect on the
     * existing set.
     */
    private var animatorSet: AnimatorSet? = null
    private var animatorListener: Animator.AnimatorListener? = null

    init {
        // Kotlin runs property initializers and init blocks in source order, so this block
        // inflates the layout before the findViewById properties further down are assigned. Moving
        // those properties above this block would make their lookups fail.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SnsContestPreviewPositionOverlayView, defStyleAttr, 0)
        layoutStyle = typedArray.getInt(R.styleable.SnsContestPreviewPositionOverlayView_snsContestLayoutStyle, 0)
        typedArray.recycle()
        // Layout style 1 selects the compact layout
        val layoutId = when (layoutStyle) {
            1 -> R.layout.sns_broadcast_contests_preview_position_overlay_compact_view
            else -> R.layout.sns_broadcast_contests_preview_position_overlay_view
        }
        View.inflate(context, layoutId, this)
        // With clipping turned off, the animated children can draw outside this view's bounds.
        clipChildren = false
        clipToPadding = false
    }

    @Dimension
    private val outlineStrokeWidth: Float = context.resources.getDimension(R.dimen.sns_contest_position_outline_stroke_width)
    private val icon: ImageView = findViewById(R.id.sns_contest_icon)
    private val background: View = findViewById(R.id.sns_contest_bg)
    private val positionText: TextView = findViewById(R.id.sns_contest_position)
    private val countDownView: SnsContestCountDownView = findViewById(R.id.sns_contest_remaining_time)
    /**
     * Posted by dismiss while the view has no width yet, so dismiss runs again on a later message
     * loop pass.
     */
    private val startRunnable = Runnable { dismiss() }

    private val positionOctothorpeSize: Int
        get() = (positionText.textSize * 0.6f).toInt()

    override var item: SnsUserContest? = null
        private set

    override fun bind(item: SnsUserContest) {
        this.item = item

        val fallbackDrawable = if (layoutStyle == 1)
            R.drawable.sns_ic_contest_trophy_compact
        else
            R.drawable.sns_ic_contest_trophy

        val contest = item.contest
        val contestLogo = contest.style.logoImageUrl

        if (contestLogo != null) {
            // imageLoader is lateinit, so reaching this line before setImageLoader throws
            // UninitializedPropertyAccessException.
            imageLoader.load(contestLogo,
                    icon,
                    ImageLoader.ImageOptions(ImageLoader.ImageOptions.Builder().apply { placeholderResId = fallbackDrawable }))
        } else {
            icon.setImageResource(fallbackDrawable)
        }

        val contestPosition = item.position
        val positionValue = if (contestPosition != null) {
            val position = contestPosition
            val maxPosition = contest.style.winners
            val formatterContext = formatter.context
            // A position past the winner count is shown as one more than that count, using the
            // plus template. For example, with 3 winners, position 2 renders as 2 and position 7
            // renders as 4 in the plus format.
            val sequence: CharSequence = if (position <= maxPosition) {
                val template = Phrase.from(formatterContext, R.string.sns_common_number_format)
                template.put("number", position.toString())
                template.format()
            } else {
                val template = Phrase.from(formatterContext, R.string.sns_contest_position_plus_format)
                template.put("number", (maxPosition + 1).toString())
                template.format()
            }
            SpannableString(sequence).apply {
                // The outline covers the whole formatted text, using the contest's stroke color
                // and the dimension-resource stroke width.
                setSpan(OutlineSpan(contest.style.positionStrokeColor, outlineStrokeWidth), 0, sequence.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // A leading '#' is drawn smaller and raised
                if (sequence.startsWith('#')) {
                    setSpan(AbsoluteSizeSpan(positionOctothorpeSize, false), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(SuperscriptSpan(), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        } else {
            null
        }

        positionText.text = positionValue

        with(countDownView) {
            // The countdown is fed only while it is enabled. Its text is set to the contest end
            // time in milliseconds, as a string.
            if (isEnabled) {
                timeLeftToShowTimerMs = contest.timeLeftToShowTimerMs
                text = contest.endTimeMs.toString()
            }
        }
    }

    override fun dismiss() {
        // Removing any pending retry first means repeated calls leave at most one queued retry.
        removeCallbacks(startRunnable)
        // A width of 0 means the view has not been measured yet, so starting the animation is
        // deferred to a posted retry.
        if (measuredWidth > 0) {
            if (animatorSet == null) {
                val animatorRay = AnimatorInflater.loadAnimator(context, R.animator.sns_contest_ray).apply {
                    setTarget(background)
                    addListener(ViewVisibilityAnimatorListener(background))
                }

                val iconAnimation = AnimatorInflater.loadAnimator(context, R.animator.sns_contest_icon).apply {
                    setTarget(icon)
                }

                val textAnimation = AnimatorInflater.loadAnimator(context, R.animator.sns_contest_pill_text).apply {
                    setTarget(positionText)
                }

                animatorSet = AnimatorSet().apply {
                    // The ray animation on the background carries a visibility listener. The icon
                    // and text animations have none.
                    playTogether(iconAnimation, textAnimation, animatorRay)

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
        imageLoader = loader
    }
}
