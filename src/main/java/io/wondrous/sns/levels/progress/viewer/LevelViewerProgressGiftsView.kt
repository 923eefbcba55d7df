/*
 * Inflates a compact level card and, on each bind call, fills it from a UserLevel. The card shows
 * the current level's name, a progress bar and a badge with the points still needed for the next
 * level, over a layered background built from the level group's tint color. Clicks on the whole
 * card are forwarded to whatever listener is set at that moment.
 */
package io.wondrous.sns.levels.progress.viewer

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.squareup.phrase.Phrase
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.levels.LevelGroup
import io.wondrous.sns.data.model.levels.UserLevel
import io.wondrous.sns.levels.progress.common.LevelProgressPointsFormatter
import io.wondrous.sns.levels.util.LevelUtils
import io.wondrous.sns.util.extensions.applyFlag
import io.wondrous.sns.util.extensions.inflate
import io.wondrous.sns.views.SnsStripeDrawable

/**
 * Simple progress view that displays current level, name and the points remaining
 * to the next level on a gradient background
 */
internal class LevelViewerProgressGiftsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var pointsFormatter: LevelProgressPointsFormatter

    /**
     * Read on every click rather than captured in init, so it can be set or replaced at any time;
     * while it is null, clicks do nothing.
     */
    var onViewClickListener: View.OnClickListener? = null

    private val levelBadge: TextView
    private val toNextLevelBadge: TextView
    private val progressBar: ProgressBar

    init {
        // The layout has to be inflated before the lookups below, or findViewById would not find
        // these children.
        inflate(R.layout.sns_level_viewer_gift_progress, true)

        levelBadge = findViewById(R.id.sns_gift_viewer_level_badge)
        toNextLevelBadge = findViewById(R.id.sns_gift_viewer_to_next_level_badge)
        progressBar = findViewById(R.id.sns_live_tools_level_progress_bar)
        pointsFormatter =
            LevelProgressPointsFormatter(context, R.string.sns_levels_xp_format)

        setOnClickListener {
            onViewClickListener?.onClick(it)
        }
    }

    /**
     * Bind current level, [UserLevel] will be used to setup the gradient and progress
     */
    fun bind(userLevel: UserLevel) {
        val currentLevel = userLevel.currentLevel

        // by default, the gradient should be black and level group color
        val stripeColorValue = currentLevel.group.tintColor
        val gradientColor = intArrayOf(ContextCompat.getColor(context, R.color.sns_gift_xp_black), stripeColorValue)
        // Stripes keep their layer for every group, but only VERTICAL_STRIPES groups paint them in
        // the tint color; every other group paints them transparent, so only the gradient shows.
        val stripeColor = if (currentLevel.group.decoration == LevelGroup.DecorationType.VERTICAL_STRIPES) {
            stripeColorValue
        } else {
            Color.TRANSPARENT
        }

        val gradientDrawable = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            gradientColor
        ).apply {
            // 192 of 255, so the gradient is about three quarters opaque and the stripes beneath
            // it partly show through.
            alpha = 192
        }
        // The color is written into the drawable's shared paint state, so invalidateSelf is called
        // to redraw with it; alpha 128 makes the stripes about half opaque.
        val stripeDrawable = SnsStripeDrawable(10).apply {
            stripeState.paint.color = stripeColor
            invalidateSelf()
            alpha = 128
        }
        // LayerDrawable draws in array order, so the stripes are drawn first and the gradient is
        // drawn over them.
        val levelDrawable = LayerDrawable(arrayOf<Drawable>(stripeDrawable, gradientDrawable))

        background = levelDrawable

        levelBadge.text = currentLevel.name

        // progress value
        LevelUtils.updateProgress(progressBar, userLevel, false)

        val nextLevel = userLevel.nextLevel
        // For example, nextLevel.pointsRequired 1500 and totalPoints 1200 give 300, so the badge
        // flag is on; once totalPoints reaches or passes the requirement, the result is zero or
        // negative and the flag is off. The text is still set in both cases.
        val pointsToNextLevel = nextLevel.pointsRequired - userLevel.totalPoints
        val showNextLevel = pointsToNextLevel > ZERO

        toNextLevelBadge.applyFlag(showNextLevel)
        val formatter = Phrase.from(resources, R.string.sns_level_viewer_xp_badge)
            .put("xp_points", pointsFormatter.formatPoints(pointsToNextLevel))
            .put("level_name", nextLevel.name)

        toNextLevelBadge.text = formatter.format()

        // Set only here, so a card that starts hidden stays hidden until its first bind.
        visibility = View.VISIBLE
    }

    companion object {
        private const val ZERO = 0
    }
}
