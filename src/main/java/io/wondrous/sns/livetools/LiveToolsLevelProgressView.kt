/*
 * Shows a level badge, a level name and a one-segment progress bar, all taken from an inflated
 * layout. The init block inflates the layout into this view, looks up the three children, and
 * builds the bar's single segment from two colors set by the theme. After that, callers set the
 * name text and pass a UserLevel, whose progress LevelUtils draws into the bar.
 */
package io.wondrous.sns.livetools

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import de.renmezo.calrivex.R
import io.wondrous.sns.data.model.levels.UserLevel
import io.wondrous.sns.levels.util.LevelUtils
import io.wondrous.sns.ui.widgets.SnsSegmentedProgressView
import io.wondrous.sns.util.AttrResolver
import io.wondrous.sns.util.extensions.inflate

/**
 * The default style comes from a theme attribute, so the theme can restyle this layout.
 */
class LiveToolsLevelProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.snsStreamerToolsLevelProgressLayoutStyle
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val levelBadgeImage: ImageView
    private val levelNameText: TextView

    private val progressBar: SnsSegmentedProgressView

    init {
        // The layout must be inflated into this view before the lookups below, or they would find
        // no children.
        inflate(R.layout.sns_live_tools_level_progress_view, true)

        levelBadgeImage = findViewById(R.id.sns_live_tools_level_badge)
        levelNameText = findViewById(R.id.sns_live_tools_level_name)
        progressBar = findViewById(R.id.sns_live_tools_level_progress_bar)

        // Each theme attribute must point at a color resource, because only its resource id is
        // kept and turned into a color int below.
        val colorStart = AttrResolver.resolveAttribute(R.attr.snsStreamerProgressColorStart, context).resourceId
        val colorEnd = AttrResolver.resolveAttribute(R.attr.snsStreamerProgressColorEnd, context).resourceId
        val start = ContextCompat.getColor(context, colorStart)
        val end = ContextCompat.getColor(context, colorEnd)
        progressBar.setSegments(listOf(SnsSegmentedProgressView.Segment(start, end, 0)))
    }

    fun setCurrentLevelName(name: String) {
        levelNameText.text = name
    }

    /**
     * LevelUtils computes and applies the bar's progress from the level.
     */
    fun setProgress(level: UserLevel) {
        LevelUtils.updateSegmentedProgress(progressBar, level)
    }
}
