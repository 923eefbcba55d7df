/*
 * Shows the streamer's current level, level badge and progress toward the next level. The init
 * block colours the progress bar once from theme attributes and wires the row click to the
 * STREAMER_RANK route. Bind takes the StreamerRank's userLevel and lets LevelUtils fill the bar.
 * It then loads the badge through the injected ImageLoader and builds a subtitle with the points
 * still needed for the next level.
 */
package io.wondrous.sns.toolsmenu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import io.wondrous.sns.toolsmenu.navigation.NavigationRoute
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.levels.util.LevelUtils
import io.wondrous.sns.toolsmenu.StreamerRank
import io.wondrous.sns.toolsmenu.ToolsMenuItem
import io.wondrous.sns.ui.widgets.SnsSegmentedProgressView
import io.wondrous.sns.util.AttrResolver
import com.meetme.util.androidx.recyclerview.RecyclerListViewHolder
import java.text.NumberFormat
import java.util.Locale

internal class StreamerRankViewHolder(
    inflater: LayoutInflater,
    parent: ViewGroup,
    private val clickListener: OnMenuItemClickListener,
    private val imageLoader: ImageLoader
) : RecyclerListViewHolder<ToolsMenuItem>(
    inflater.inflate(
        R.layout.sns_tools_menu_streamer_rank_view,
        parent,
        false
    )
) {

    /**
     * Built on first use and then reused for every badge load: circle-cropped, with a placeholder
     * shown while the image loads.
     */
    private val imageLoaderOptions by lazy {
        val builder = ImageLoader.ImageOptions.Builder()
        builder.circleCrop = true
        builder.placeholderResId = R.drawable.sns_levels_badge_placeholder_inset
        ImageLoader.ImageOptions(builder)
    }
    private val levelBadgeView: ImageView = itemView.findViewById(R.id.sns_live_tools_level_badge)
    private val progressTitleView: TextView = itemView.findViewById(R.id.sns_progress_title)
    private val progressSubtitleView: TextView = itemView.findViewById(R.id.sns_progress_subtitle)
    private val progressBar: SnsSegmentedProgressView = itemView.findViewById(R.id.sns_progress_bar)
    /**
     * Formats the points gap with the default locale's grouping, for example 12500 as "12,500" in
     * an English locale.
     */
    private val numberFormat: NumberFormat = NumberFormat.getInstance(Locale.getDefault())

    override fun bind(item: ToolsMenuItem, position: Int, items: List<Any>) {
        super.bind(item, position, items)

        val userLevels = (item as StreamerRank).userLevel
        LevelUtils.updateSegmentedProgress(progressBar, userLevels)

        val userLevels1 = item.userLevel
        progressTitleView.text = userLevels1.currentLevel.name
        imageLoader.load(userLevels1.currentLevel.mediumImageUrl, levelBadgeView, imageLoaderOptions)

        val nextLevel = userLevels1.nextLevel
        // Points still missing: pointsRequired 5000 minus totalPoints 4200 gives 800. Zero or a
        // negative value means the threshold is already reached.
        val ptsToNext = nextLevel.pointsRequired - userLevels1.totalPoints
        val subtitle = itemView.resources.getString(
            R.string.sns_tools_menu_streamer_levels_progress,
            numberFormat.format(ptsToNext),
            nextLevel.name
        )
        progressSubtitleView.text = subtitle
        // The subtitle is hidden once the gap is 0 or less, so no zero or negative points text is
        // shown.
        progressSubtitleView.visibility = if (ptsToNext <= 0) View.GONE else View.VISIBLE
    }

    companion object {
        const val VIEW_TYPE = 0
    }

    init {
        itemView.setOnClickListener { item?.let { clickListener.onMenuItemClick(it, NavigationRoute.STREAMER_RANK, bindingAdapterPosition) } }
        val context = itemView.context
        // The attributes are resolved against the holder's themed context, and their resource ids
        // are turned into colour ints. These give one gradient segment running from the start
        // colour to the end colour.
        val startColorAttr = AttrResolver.resolve(R.attr.snsStreamerProgressColorStart, context)
        val endColorAttr = AttrResolver.resolve(R.attr.snsStreamerProgressColorEnd, context)
        val startColor = ContextCompat.getColor(context, startColorAttr.resourceId)
        val endColor = ContextCompat.getColor(context, endColorAttr.resourceId)
        progressBar.setSegments(listOf(SnsSegmentedProgressView.Segment(startColor, endColor, 0)))
    }
}
