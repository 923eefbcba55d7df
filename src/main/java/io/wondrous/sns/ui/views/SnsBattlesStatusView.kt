/*
 * Shows a pill-shaped battle status label that picks its text, rounded background and text
 * appearance from `status`, then plays a scale animation. Styling values are read once at
 * construction from XML attributes, with resource fallbacks. A null or ACTIVE status clears the
 * text and hides the view. COOL_DOWN and LAST_CALL go through `animateStatus`: a visible pill
 * shrinks out and swaps its style when the shrink ends, while a hidden pill is shown at once.
 * Either way the pill then grows in and bounces twice. Only the latest set is kept in
 * `statusAnimator`, and each new status cancels it.
 */
package io.wondrous.sns.ui.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import de.renmezo.calrivex.R

class SnsBattlesStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    enum class Status { COOL_DOWN, LAST_CALL, ACTIVE }

    var status: Status? = null
        set(status) {
            // The field is set before the running animation is cancelled. If cancelling ends an
            // earlier shrink-out, its end listener compares against the new status and does not
            // apply the old style.
            field = status
            statusAnimator?.cancel()
            when (status) {
                Status.COOL_DOWN -> {
                    // Only a hidden view is styled here. A visible one keeps its current look
                    // until its shrink-out ends and `applyStatusStyle` runs from the listener.
                    if (visibility != View.VISIBLE) {
                        setText(R.string.sns_battles_cool_down_pill)
                        background = createPillDrawable(status)
                        setTextAppearance(coolDownTextAppearance)
                    }
                    animateStatus(status)
                }
                Status.LAST_CALL -> {
                    if (visibility != View.VISIBLE) {
                        setText(R.string.sns_battles_last_call_pill)
                        background = createPillDrawable(status)
                        setTextAppearance(lastCallTextAppearance)
                    }
                    animateStatus(status)
                }
                else -> {
                    text = null
                    visibility = View.GONE
                }
            }
        }

    val topPadding: Int
    val bottomPadding: Int
    val endPadding: Int
    val startPadding: Int
    val cornerRadius: Float
    @ColorInt val lastCallColor: Int
    @ColorInt val coolDownColor: Int
    @StyleRes val coolDownTextAppearance: Int
    @StyleRes val lastCallTextAppearance: Int
    /**
     * Built on first use and then reused by applyStatusStyle. The status setter builds a fresh
     * drawable on every change to a hidden view instead.
     */
    private val lastCallDrawableLazy: Lazy<ShapeDrawable> = lazy { createPillDrawable(Status.LAST_CALL) }
    private val coolDownDrawableLazy: Lazy<ShapeDrawable> = lazy { createPillDrawable(Status.COOL_DOWN) }
    /**
     * Holds the set started by the latest `animateStatus` call so the status setter can cancel it;
     * it is not reset to null after it ends.
     */
    private var statusAnimator: AnimatorSet? = null

    init {
        val attributeArray = context.obtainStyledAttributes(attrs, R.styleable.SnsBattlesStatusView, defStyleAttr, 0)
        topPadding = attributeArray.getDimensionPixelSize(
                R.styleable.SnsBattlesStatusView_snsStatusPaddingTop,
                resources.getDimensionPixelSize(R.dimen.sns_battles_status_view_top_padding))
        bottomPadding = attributeArray.getDimensionPixelSize(
                R.styleable.SnsBattlesStatusView_snsStatusPaddingBottom,
                resources.getDimensionPixelSize(R.dimen.sns_battles_status_view_bottom_padding))
        endPadding = attributeArray.getDimensionPixelSize(
                R.styleable.SnsBattlesStatusView_snsStatusPaddingEnd,
                resources.getDimensionPixelSize(R.dimen.sns_battles_status_view_horizontal_padding))
        startPadding = attributeArray.getDimensionPixelSize(
                R.styleable.SnsBattlesStatusView_snsStatusPaddingStart,
                resources.getDimensionPixelSize(R.dimen.sns_battles_status_view_horizontal_padding))
        // Read as whole pixels and widened to Float because `RoundRectShape` takes float radii.
        cornerRadius = attributeArray.getDimensionPixelSize(
                R.styleable.SnsBattlesStatusView_snsStatusCornerRadius,
                resources.getDimensionPixelSize(R.dimen.sns_battles_status_view_corner_radius)).toFloat()
        lastCallColor = attributeArray.getColor(
                R.styleable.SnsBattlesStatusView_snsLastCallColor,
                ResourcesCompat.getColor(resources, R.color.sns_battle_last_call_pill, null))
        coolDownColor = attributeArray.getColor(
                R.styleable.SnsBattlesStatusView_snsCoolDownColor,
                ResourcesCompat.getColor(resources, R.color.sns_battle_cool_down_pill, null))
        coolDownTextAppearance = attributeArray.getResourceId(
                R.styleable.SnsBattlesStatusView_snsCoolDownTextAppearance,
                R.style.Sns_Battles_StatusView_Cool_Down_TextAppearance)

        lastCallTextAppearance = attributeArray.getResourceId(
                R.styleable.SnsBattlesStatusView_snsLastCallTextAppearance,
                R.style.Sns_Battles_StatusView_Last_Call_TextAppearance)
        attributeArray.recycle()
        // The layout editor preview shows the last-call pill. This runs after every field above is
        // assigned because the setter reads them.
        if (isInEditMode) {
            status = Status.LAST_CALL
        }
    }

    /**
     * Timing for an already visible pill: shrink 0–500 ms, grow 500–1000 ms, first bounce
     * 1000–2000 ms, second bounce 2500–3500 ms after its 1500 ms delay. For a hidden pill the
     * shrink is skipped, so everything starts 500 ms earlier.
     */
    private fun animateStatus(status: io.wondrous.sns.ui.views.SnsBattlesStatusView.Status) {

        val animatorSet = AnimatorSet()
        statusAnimator = animatorSet

        // 1. have it shrink out if it's already visible
        val shrinkOut = if (visibility == View.VISIBLE) {
            ObjectAnimator.ofFloat(this, "scaleY", 1f, 0f)
                    .setDuration(500)
            .also {
               it.addListener(object : AnimatorListenerAdapter() {
                   override fun onAnimationEnd(animation: Animator) {
                       // Skips the style swap when a newer status was set while this shrink ran,
                       // so a stale status never reaches the pill.
                       if (this@SnsBattlesStatusView.status == status) {
                           applyStatusStyle(status)
                       }
                   }
               })
            }
        } else {
            // else just apply style
            visibility = View.VISIBLE
            // The view is made visible and styled before `growIn` runs, so it grows in from a
            // scaleY of 0 already showing the new pill.
            applyStatusStyle(status)
            null
        }

        // 2. have it grow in
        val growIn = ObjectAnimator.ofFloat(this, "scaleY", 0f, 1f)
                .setDuration(500)


        // 3. add the subtle bounce
        val pop1 = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.2f, 1f)
                .setDuration(500)
        // A `repeatCount` of 1 plays the 1 → 1.2 → 1 pulse twice, 1000 ms in all. The matching X
        // animator makes the pop scale both axes.
        pop1.repeatCount = 1
        val pop1x = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.2f, 1f)
                .setDuration(500)
        pop1x.repeatCount = 1

        // 4. add another subtle bounce, 1.5 seconds later
        val pop2 = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.2f, 1f)
                .setDuration(500)
        pop2.repeatCount = 1
        pop2.startDelay = 1500
        val pop2x = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.2f, 1f)
                .setDuration(500)
        pop2x.repeatCount = 1
        pop2x.startDelay = 1500

        // 1, then 2, then 3 & 4
        if (shrinkOut != null) {
            animatorSet.play(shrinkOut).before(growIn)
        }
        // All four bounce animators start together when `growIn` ends; `pop2` and `pop2x` then
        // wait their 1500 ms delay from that moment.
        animatorSet.play(pop1).with(pop1x).with(pop2x).with(pop2).after(growIn)
        animatorSet.start()
    }
    /**
     * Returns a solid rounded rectangle in the status color, with all eight corner radii equal to
     * `cornerRadius` and no inner cutout. It also applies the four padding fields to the view, so
     * every pill build resets padding. ACTIVE has no pill color and throws.
     */
    private fun createPillDrawable(status: Status): ShapeDrawable {
        val outerCornerRadius = cornerRadius
        val roundedRect = RoundRectShape(
                floatArrayOf(outerCornerRadius, outerCornerRadius, outerCornerRadius, outerCornerRadius,
                        outerCornerRadius, outerCornerRadius, outerCornerRadius, outerCornerRadius), null, null)
        setPadding(startPadding, topPadding, endPadding, bottomPadding)
        return ShapeDrawable(roundedRect).also {
            it.paint.style = Paint.Style.FILL
            it.paint.color = when (status) {
                Status.COOL_DOWN -> coolDownColor
                Status.LAST_CALL -> lastCallColor
                else -> throw IllegalStateException("Can not create a pill for status :$status")
            }
        }
    }

    private val coolDownDrawable: ShapeDrawable
        get() = coolDownDrawableLazy.value

    private val lastCallDrawable: ShapeDrawable
        get() = lastCallDrawableLazy.value

    /**
     * Called by `animateStatus`, either directly for a hidden view or from the shrink-out end
     * listener. Unlike the setter, it reuses the cached drawables; ACTIVE clears the text and
     * hides the view.
     */
    private fun applyStatusStyle(status: Status) {
        when (status) {
            Status.COOL_DOWN -> {
                setText(R.string.sns_battles_cool_down_pill)
                background = coolDownDrawable
                setTextAppearance(coolDownTextAppearance)
            }
            Status.LAST_CALL -> {
                setText(R.string.sns_battles_last_call_pill)
                background = lastCallDrawable
                setTextAppearance(lastCallTextAppearance)
            }
            else -> {
                text = null
                visibility = View.GONE
            }
        }
    }
}
