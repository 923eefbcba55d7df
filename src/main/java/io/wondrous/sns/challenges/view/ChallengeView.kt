/*
 * A card view for one challenge: it inflates its layout, reads progress, background, stroke and
 * tooltip styling from the theme, then shows the title, time left, reward image and quantity, and
 * a progress bar. `bind` picks the layout by status, fills the details through
 * `bindChallengeDetails`, then either jumps to a value with `showProgress` or animates with
 * `animateProgress`. When an animation reaches 100 percent, three steps run in turn: the gradient
 * shifts to the completed colors, `playBlinkAnimation` blinks the fill, and the sparkles play.
 * `resetViews` undoes what binding and animation change, so a reused view starts from the plain
 * progress state.
 */
package io.wondrous.sns.challenges.view

import android.animation.Animator
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Outline
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.StyleRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.airbnb.lottie.LottieAnimationView
import com.meetme.util.android.SurfaceViewHelper
import com.meetme.util.android.ui.TooltipHelper

import de.renmezo.calrivex.R

import formatting.QuantityStringFormatter

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.data.challenges.catalog.Challenge
import io.wondrous.sns.data.challenges.progress.ChallengeStatus
import io.wondrous.sns.theme.resolveColor
import io.wondrous.sns.theme.resolveResourceId
import io.wondrous.sns.util.extensions.setProgressWithMin

import tooltip.Tooltip2
import tooltip.TooltipBuilder
import tooltip.TooltipPosition

import kotlin.jvm.JvmOverloads
import kotlin.math.ceil

import java.util.concurrent.TimeUnit

/**
 * Upper end of the Drawable alpha range (0 to 255), where the blink starts.
 */
private const val ALPHA_MAX = 255

private const val ALPHA_MIN = 0

/**
 * Milliseconds for the gradient color shift and for each alpha pass of the blink.
 */
private const val BLINK_DURATION = 170L

/**
 * The default style attribute is turned into a style resource in init, which is used both to theme
 * the inflated layout and to read the styleable attributes.
 */
class ChallengeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.snsChallengeViewStyle
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Its background is tinted by setBackgroundTint.
     */
    private val rootView: View
    private val titleText: TextView
    private val remainingTimeText: TextView
    private val completeText: TextView
    /**
     * Internal so that RewardTooltipPreDrawRunnable can read its on-screen rectangle when placing
     * the tooltip.
     */
    internal val rewardImage: ImageView
    private val rewardQuantityText: TextView
    private val progressText: TextView
    private val progressBar: ProgressBar
    /**
     * The sparkles stay hidden after resetViews and are shown and played only when the blink ends.
     */
    private val sparklesLeft: LottieAnimationView
    private val sparklesRight: LottieAnimationView

    /**
     * Replaced in init by the style's tooltip attribute, which falls back to this same style.
     */
    @StyleRes
    internal var tooltipStyle: Int = R.style.Sns_Challenges_ChallengeView_RewardTooltipStyle

    /**
     * Holds -1 until init resolves colorOnSurface, with 0 as the fallback; the tooltip runnable
     * uses it as the tooltip color.
     */
    @ColorInt
    internal var surfaceColor: Int = -1

    /**
     * Called when an animated progress frame hits 100 percent; it is cleared on detach.
     */
    var listener: Listener? = null

    /**
     * Start and end gradient colors of the progress fill; the style may override them, and
     * resetViews puts them back on the drawable.
     */
    @ColorInt
    internal var progressStartColor: Int =
        ContextCompat.getColor(context, R.color.sns_challenges_progress_bar_start_color)

    @ColorInt
    internal var progressEndColor: Int =
        ContextCompat.getColor(context, R.color.sns_challenges_progress_bar_end_color)

    /**
     * The gradient moves to these completed colors once animated progress reaches 100 percent.
     */
    @ColorInt
    internal var progressCompletedStartColor: Int =
        ContextCompat.getColor(context, R.color.sns_challenges_progress_bar_start_color_completed)

    @ColorInt
    internal var progressCompletedEndColor: Int =
        ContextCompat.getColor(context, R.color.sns_challenges_progress_bar_end_color_completed)

    /**
     * Recomputed on each access: it takes the current state of the StateListDrawable, then its
     * LayerDrawable, then the layer with android.R.id.progress. The casts throw ClassCastException
     * if the progress drawable has any other structure.
     */
    private val progressDrawable: ClipDrawable
        get() = (
                (progressBar.progressDrawable as StateListDrawable).current as LayerDrawable
                ).findDrawableByLayerId(android.R.id.progress) as ClipDrawable

    init {
        // Defaults only; the styled attributes below may replace each one.
        var backgroundColor =
            ContextCompat.getColor(context, R.color.sns_challenges_progress_bar_background_color_light)
        var strokeColor = ContextCompat.getColor(context, R.color.sns_challenges_progress_bar_stroke_color_light)
        var completedBackgroundColor =
            ContextCompat.getColor(context, R.color.sns_challenges_progress_bar_background_color_light)
        var completedStrokeColor =
            ContextCompat.getColor(context, R.color.sns_challenges_progress_bar_stroke_color_light)

        // Falls back to 0 when the attribute does not resolve.
        val themeResId = context.resolveResourceId(defStyleAttr, 0)
        // Inflation must come before the findViewById calls below, which would otherwise return
        // null into non-null fields.
        View.inflate(ContextThemeWrapper(context, themeResId), R.layout.sns_challenge_view, this)

        // Indices refer to entries of the ChallengeView styleable
        val attributes = context.obtainStyledAttributes(themeResId, R.styleable.ChallengeView)
        // Each getColor keeps the value passed in when the style does not set that attribute.
        progressStartColor = attributes.getColor(R.styleable.ChallengeView_snsChallengeViewProgressStartColor, progressStartColor)
        progressEndColor = attributes.getColor(R.styleable.ChallengeView_snsChallengeViewProgressEndColor, progressEndColor)
        progressCompletedStartColor = attributes.getColor(R.styleable.ChallengeView_snsChallengeViewProgressCompletedStartColor, progressCompletedStartColor)
        progressCompletedEndColor = attributes.getColor(R.styleable.ChallengeView_snsChallengeViewProgressCompletedEndColor, progressCompletedEndColor)
        backgroundColor = attributes.getColor(R.styleable.ChallengeView_snsChallengeViewBackgroundColor, backgroundColor)
        strokeColor = attributes.getColor(R.styleable.ChallengeView_snsChallengeViewStrokeColor, strokeColor)
        completedBackgroundColor = attributes.getColor(R.styleable.ChallengeView_snsChallengeViewCompletedBackgroundColor, completedBackgroundColor)
        completedStrokeColor = attributes.getColor(7, completedStrokeColor)
        tooltipStyle = attributes.getResourceId(R.styleable.ChallengeView_snsChallengeViewTooltipStyle, R.style.Sns_Challenges_ChallengeView_RewardTooltipStyle)
        // The TypedArray cannot be read after recycle, so every attribute is read before this
        // call.
        attributes.recycle()

        surfaceColor = context.resolveColor(R.attr.colorOnSurface, 0)

        rootView = findViewById(R.id.challenge_view_root)
        titleText = findViewById(R.id.challenge_view_title)
        remainingTimeText = findViewById(R.id.challenge_view_remaining_time)
        completeText = findViewById(R.id.challenge_view_complete)

        rewardImage = findViewById(R.id.challenge_view_reward_image)
        rewardQuantityText = findViewById(R.id.challenge_view_reward_quantity)
        progressText = findViewById(R.id.challenge_view_progress)

        progressBar = findViewById(R.id.challenge_view_progress_bar)
        // Rounds the progress bar and sets its elevation right away, with no animation.
        applyRoundedElevation(
            progressBar,
            R.dimen.sns_challenges_progress_bar_corner_radius,
            R.dimen.sns_challenges_progress_bar_elevation,
            false
        )
        sparklesLeft = findViewById(R.id.challenge_view_sparkles_left)
        // The sparkles get the same elevation as the progress bar, so they share its z level
        // instead of sitting below it.
        sparklesLeft.elevation = resources.getDimension(R.dimen.sns_challenges_progress_bar_elevation)
        sparklesRight = findViewById(R.id.challenge_view_sparkles_right)
        sparklesRight.elevation = resources.getDimension(R.dimen.sns_challenges_progress_bar_elevation)
        // Only the LayerDrawable for the current drawable state is styled: the background layer is
        // tinted, and the stroke layer gets its width and color.
        progressBar.let {
            val progressBarDrawable = it.progressDrawable as StateListDrawable
            val drawable = progressBarDrawable.current as LayerDrawable
            val background = drawable.findDrawableByLayerId(android.R.id.background)
            val stroke = drawable.findDrawableByLayerId(R.id.progressBarStroke) as GradientDrawable
            stroke.setStroke(resources.getDimensionPixelOffset(R.dimen.sns_challenges_progress_bar_stroke_width), strokeColor)
            background.setTint(backgroundColor)
        }
        applyRoundedElevation(
            rewardQuantityText, R.dimen.sns_challenges_reward_quantity_corner_radius,
            R.dimen.sns_challenges_reward_quantity_elevation,
            false
        )
    }

    /**
     * Rounds the whole card with its corner radius; when animate is true, the elevation rises from
     * 0 over 500 ms.
     */
    fun applyElevation(
        @DimenRes elevationRes: Int = R.dimen.sns_challenge_view_elevation,
        animate: Boolean = false
    ) {
        applyRoundedElevation(this, R.dimen.sns_challenge_view_corner_radius, elevationRes, animate)
    }

    /**
     * progressBefore and progressAfter use the same units as challenge.completionAmount; helper
     * and clickOffset only affect how the reward tooltip builder is chosen.
     */
    fun bind(
        challenge: Challenge,
        status: ChallengeStatus,
        imageLoader: ImageLoader,
        progressBefore: Float = 0F,
        progressAfter: Float = 0F,
        animate: Boolean = false,
        helper: TooltipHelper? = null,
        clickOffset: Int? = null
    ) {
        // Float so the percentage math below divides without integer truncation; a zero amount
        // makes the percent scale infinite.
        val completionAmount = challenge.completionAmount.toFloat()
        // For any other status the method returns here, so views and the reward click listener
        // stay as they were.
        when (status) {
            ChallengeStatus.ACTIVE -> {
                bindChallengeDetails(challenge, imageLoader)
                if (animate) {
                    animateProgress(progressBefore, progressAfter, completionAmount)
                } else {
                    showProgress(completionAmount = completionAmount, progress = progressAfter)
                }
            }
            ChallengeStatus.COMPLETED -> {
                bindChallengeDetails(challenge, imageLoader)
                if (animate) {
                    // A completed challenge animates from 75 percent to full. With an amount of
                    // 20, it goes from 15 to 20, which is 75 to 100 percent, so the color shift,
                    // blink and sparkles follow.
                    animateProgress(
                        0.75F * completionAmount,
                        completionAmount,
                        completionAmount
                    )
                    // The fades start after 300 ms, the same delay as the progress animator, so
                    // the complete label replaces the time left while the bar fills.
                    val fadeInAnimator = AnimatorInflater.loadAnimator(context, android.R.animator.fade_in).apply {
                        setTarget(completeText)
                    }
                    val fadeOutAnimator = AnimatorInflater.loadAnimator(context, android.R.animator.fade_out).apply {
                        setTarget(remainingTimeText)
                    }
                    AnimatorSet().apply {
                        startDelay = 300L
                        playTogether(fadeInAnimator, fadeOutAnimator)
                        start()
                    }
                } else {
                    // Without animation, a completed challenge shows the bar at 75 percent; with
                    // an amount of 20, the text shows 15 of 20.
                    showProgress(
                        0.75F * completionAmount,
                        completionAmount
                    )
                }
            }
            ChallengeStatus.CLAIMED -> {
                // For claimed challenges bindChallengeDetails is not called, so the time text and
                // image loader are not touched; the reward image becomes the completed icon.
                SurfaceViewHelper.setVisible(
                    false,
                    remainingTimeText,
                    completeText,
                    rewardQuantityText,
                    progressText,
                    progressBar
                )
                titleText.text = challenge.name
                rewardImage.setImageResource(R.drawable.sns_ic_challenge_completed)
            }
            else -> return
        }

        // When prizeName is null, the reward image is left without a click listener.
        rewardImage.setOnClickListener(null)
        // The tooltip text is built once here and reused on each tap.
        challenge.prizeName?.let { prize ->
            val reward = challenge.exchangeValue.amount.toInt()
            val text = context.getString(R.string.sns_challenges_reward_tooltip, prize, reward)
            rewardImage.setOnClickListener {
                // One reward tooltip at a time: the one shown before is dismissed.
                helper?.dismissAll()
                // The builder comes from helper.newBuilderWithId when both clickOffset and helper
                // exist, from helper.newBuilder when only helper exists, and otherwise from a
                // plain TooltipBuilder.
                val builder = (clickOffset?.let { helper?.newBuilderWithId(it) } ?: helper?.newBuilder() ?: TooltipBuilder())
                    .anchor(rewardImage, TooltipPosition.TOP)
                    .withStyle(tooltipStyle)
                    .setText(text)
                val tooltip = Tooltip2(context, builder)
                tooltip.show()
                // Posting runs the runnable after the shown tooltip is on the view's message
                // queue, so it can set the color and measure on-screen rectangles for the vertical
                // offset.
                tooltip.post(RewardTooltipPreDrawRunnable(rewardImage, tooltip, this))
            }
        }
    }

    fun bindChallengeDetails(challenge: Challenge, imageLoader: ImageLoader) {
        titleText.text = challenge.name

        // The time text is hidden for onboarding challenges but is still computed and set below.
        remainingTimeText.isVisible = !challenge.isIntendedForOnboarding

        val currentTime = System.currentTimeMillis()
        // This is negative once the end time has passed. TimeUnit conversions truncate toward
        // zero, so every part is then 0 or less, and the text falls through to sns_completed.
        val timeDiffMillis = challenge.endTimeMills - currentTime

        // Each unit is the remainder after the larger unit. For 1 day 3 hours, only the days
        // string shows; for 3 h 25 m 10 s, hours and minutes show; for 3 h 0 m 40 s, hours alone;
        // for 45 s, seconds.
        val diffDays = TimeUnit.MILLISECONDS.toDays(timeDiffMillis)
        val diffHours = TimeUnit.MILLISECONDS.toHours(timeDiffMillis) % TimeUnit.DAYS.toHours(1)
        val diffMinutes = TimeUnit.MILLISECONDS.toMinutes(timeDiffMillis) % TimeUnit.HOURS.toMinutes(1)
        val diffSeconds = TimeUnit.MILLISECONDS.toSeconds(timeDiffMillis) % TimeUnit.MINUTES.toSeconds(1)

        val remainingTimeString = when {
            diffDays > 0 -> context.getString(R.string.sns_challenges_time_left_days, diffDays)
            diffHours > 0 && diffMinutes > 0 -> {
                context.getString(R.string.sns_challenges_time_left_hours_and_minutes, diffHours, diffMinutes)
            }
            diffHours > 0 -> context.getString(R.string.sns_challenges_time_left_hours, diffHours)
            diffMinutes > 0 -> context.getString(R.string.sns_challenges_time_left_minutes, diffMinutes)
            diffSeconds > 0 -> context.getString(R.string.sns_challenges_time_left_seconds, diffSeconds)
            else -> context.getString(R.string.sns_completed)
        }
        remainingTimeText.text = remainingTimeString
        imageLoader.load(rewardImage, challenge.productImageUrl)

        // Truncated to an Int before formatting, as in the tooltip text.
        val reward = challenge.exchangeValue.amount.toInt()
        rewardQuantityText.text = resources.getString(R.string.sns_challenges_reward_amount, reward)
    }

    /**
     * Progress values are in completion units and are scaled to 0 to 100. With an amount of 40, a
     * start of 10 and an end of 25, the scale is 2.5, the start is 25 percent and the end is
     * ceil(62.5) = 63 percent.
     */
    fun animateProgress(progressBefore: Float, progressAfter: Float, completionAmount: Float) {
        val percentScale = (100F / completionAmount)
        val startPercent = ceil(progressBefore * percentScale)
        val endPercent = ceil(progressAfter * percentScale)
        progressText.text = formatProgressText(progressBefore, completionAmount)

        // The bar is placed at the start percent before the 300 ms delay, so it does not show an
        // old value while waiting.
        progressBar.setProgressWithMin(startPercent, 0, 100F, false)

        val animator = ValueAnimator.ofFloat(startPercent, endPercent).apply {
            startDelay = 300
            duration = 350
            interpolator = DecelerateInterpolator()
            addUpdateListener { value ->
                val animatedValue = value.animatedValue as Float
                // toInt drops the fraction; 62.9 shows as 62.
                progressBar.progress = animatedValue.toInt()
                // Dividing by the scale turns the percent back into completion units for the text,
                // for example 62.5 / 2.5 = 25.
                progressText.text = formatProgressText((animatedValue / percentScale), completionAmount)
                // Only a frame that lands on exactly 100 starts the completion steps. The listener
                // is told at once, before the color shift and blink finish.
                if (animatedValue == 100F) {
                    (progressDrawable.drawable as GradientDrawable).run {
                        // ArgbEvaluator blends each color channel separately, so both gradient
                        // ends move smoothly toward their completed colors.
                        val argbEvaluator = ArgbEvaluator()
                        val drawableAnimator = ValueAnimator.ofFloat(0F, 1F).apply {
                            duration = BLINK_DURATION
                            // The gradient turns from the progress colors to the completed ones.
                            addUpdateListener { update ->
                                val fraction = update.animatedFraction
                                this@run.colors = intArrayOf(
                                    argbEvaluator.evaluate(fraction, progressStartColor, progressCompletedStartColor) as Int,
                                    argbEvaluator.evaluate(fraction, progressEndColor, progressCompletedEndColor) as Int
                                )
                            }
                            addListener(object : Animator.AnimatorListener {
                                override fun onAnimationRepeat(animation: Animator) = Unit
                                // The blink starts only after the color shift ends, so the steps
                                // never overlap.
                                override fun onAnimationEnd(animation: Animator) {
                                    playBlinkAnimation()
                                }

                                override fun onAnimationCancel(animation: Animator) = Unit
                                override fun onAnimationStart(animation: Animator) = Unit
                            })
                        }
                        drawableAnimator.start()
                    }
                    listener?.onProgressComplete()
                }
            }
        }
        animator.start()
    }

    /**
     * With an amount of 20 and progress 7.3, the percentage is 36.5 and the bar shows ceil(36.5) =
     * 37, while the text shows 7 of 20.
     */
    fun showProgress(progress: Float, completionAmount: Float) {
        val percentage = (100F / completionAmount) * progress
        progressText.text = formatProgressText(progress, completionAmount)
        progressBar.setProgressWithMin(ceil(percentage), 0, 100F, false)
    }

    /**
     * Both values are truncated by toLong before formatting, so 7.9 is shown as 7.
     */
    fun formatProgressText(progress: Float, completionAmount: Float): String {
        return resources.getString(
            R.string.sns_challenges_progress,
            QuantityStringFormatter.format(1, progress.toLong()),
            QuantityStringFormatter.format(1, completionAmount.toLong())
        )
    }

    /**
     * Undoes binding and animation: it shows the views that CLAIMED hides, hides the sparkles, and
     * restores the fade alphas, zero elevation and the progress gradient colors.
     */
    fun resetViews() {
        SurfaceViewHelper.setVisible(
            true,
            titleText,
            remainingTimeText,
            completeText,
            rewardImage,
            rewardQuantityText,
            progressText,
            progressBar
        )
        SurfaceViewHelper.setVisible(false, sparklesLeft, sparklesRight)
        completeText.alpha = 0F
        remainingTimeText.alpha = 1F
        elevation = 0F
        (progressDrawable.drawable as GradientDrawable).colors = intArrayOf(
            progressStartColor,
            progressEndColor
        )
    }

    /**
     * Clearing the listener stops a detached view from calling back when a running animation
     * reaches 100 percent.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        this.listener = null
    }

    /**
     * Animates the progress fill's alpha from 255 to 0; in REVERSE mode each repeat runs
     * backwards, and every pass lasts BLINK_DURATION.
     */
    fun playBlinkAnimation() {
        val alphaHolder = PropertyValuesHolder.ofInt("alpha", ALPHA_MAX, ALPHA_MIN)
        ObjectAnimator.ofPropertyValuesHolder(progressDrawable, alphaHolder).apply {
            duration = BLINK_DURATION
            repeatCount = ObjectAnimator.RESTART
            repeatMode = ObjectAnimator.REVERSE
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) = Unit
                override fun onAnimationEnd(animation: Animator) {
                    // The sparkles appear and play only after the blink has ended.
                    SurfaceViewHelper.setVisibility(
                        View.VISIBLE,
                        sparklesLeft,
                        sparklesRight
                    )

                    sparklesLeft.playAnimation()
                    sparklesRight.playAnimation()
                }

                override fun onAnimationCancel(animation: Animator) = Unit
                override fun onAnimationStart(animation: Animator) = Unit
            })
        }.start()
    }

    fun setBackgroundTint(@ColorInt color: Int) {
        rootView.background.setTint(color)
    }

    /**
     * A disabled view does not act on taps, so touches do not open the reward tooltip set in bind.
     */
    fun setRewardTooltipEnabled(enabled: Boolean) {
        rewardImage.isEnabled = enabled
    }

    /**
     * Called from the progress animation when it reaches 100 percent.
     */
    interface Listener {
        fun onProgressComplete()
    }

    companion object {

        /**
         * Clips [target] to a rounded outline and applies the given elevation, optionally animating it in.
         */
        @JvmStatic
        fun applyRoundedElevation(
            target: View,
            @DimenRes cornerRadiusRes: Int,
            @DimenRes elevationRes: Int,
            animate: Boolean
        ) {
            // The outline is rebuilt whenever it is requested, using the view's current width and
            // height, so it follows resizing; the corner radius is read from resources each time.
            target.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(
                        0,
                        0,
                        view.width,
                        view.height,
                        target.resources.getDimension(cornerRadiusRes)
                    )
                }
            }
            // Clips drawing to the rounded outline, so content does not show past the corners.
            target.clipToOutline = true
            val elevation = target.resources.getDimension(elevationRes)
            if (animate) {
                // The animation always starts at 0, not at the current elevation, and lasts 500
                // ms.
                ObjectAnimator.ofFloat(target, "elevation", 0F, elevation).apply {
                    duration = 500L
                    start()
                }
            } else {
                target.elevation = elevation
            }
        }
    }
}
