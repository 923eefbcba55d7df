/*
 * Renders the viewer-level row of the tools menu: each bind casts the item to ViewerLevel, gives
 * the progress bar one gradient segment from the level group's tint to a darker shade, and hands
 * the bar to LevelUtils to set its fill. It then fills the badge image, badge label, group title
 * and a points-to-next-level subtitle. View lookups, the number formatter and the lazily built
 * image options are created once per holder and reused on every rebind. A click reports the bound
 * item with the VIEWER_LEVEL route and the holder's current adapter position.
 */
package io.wondrous.sns.toolsmenu.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import de.renmezo.calrivex.R

import io.wondrous.sns.ImageLoader
import io.wondrous.sns.levels.util.LevelUtils
import io.wondrous.sns.toolsmenu.ToolsMenuItem
import io.wondrous.sns.toolsmenu.ViewerLevel
import io.wondrous.sns.ui.widgets.SnsSegmentedProgressView
import io.wondrous.sns.util.extensions.getColor

import java.text.NumberFormat
import java.util.Locale

import com.meetme.util.androidx.recyclerview.RecyclerListViewHolder
import io.wondrous.sns.toolsmenu.navigation.NavigationRoute

/**
 * The layout is inflated without attaching it to parent, so the RecyclerView can add the item view
 * itself.
 */
internal class ViewerLevelViewHolder(
    inflater: LayoutInflater,
    parent: ViewGroup,
    private val clickListener: OnMenuItemClickListener,
    private val imageLoader: ImageLoader,
) : RecyclerListViewHolder<ToolsMenuItem>(inflater.inflate(R.layout.sns_tools_menu_viewer_level_view, parent, false)) {

    companion object {
        const val VIEW_TYPE = 0
    }

    private val levelBadge: ImageView = itemView.findViewById(R.id.sns_live_tools_level_badge)
    private val levelBadgeLabel: TextView = itemView.findViewById(R.id.sns_live_tools_level_badge_label)
    private val progressTitle: TextView = itemView.findViewById(R.id.sns_progress_title)
    private val progressSubtitle: TextView = itemView.findViewById(R.id.sns_progress_subtitle)
    private val progressBar: SnsSegmentedProgressView = itemView.findViewById(R.id.sns_progress_bar)
    /**
     * Captures the default locale when the holder is created, so remaining points are shown with
     * that locale's digit grouping.
     */
    private val numberFormat = NumberFormat.getInstance(Locale.getDefault())

    /**
     * Built on first access during the first bind, then shared by every later badge load of this
     * holder; the newbie drawable shows until the circle-cropped image arrives.
     */
    private val imageLoaderOptions: ImageLoader.ImageOptions by lazy {
        val builder = ImageLoader.ImageOptions.Builder()
        builder.circleCrop = true
        builder.placeholderResId = R.drawable.sns_viewer_level_newbie
        ImageLoader.ImageOptions(builder)
    }

    init {
        // item is null until the first bind, so a tap before then does nothing; after that the
        // listener receives the item that was bound last.
        itemView.setOnClickListener { item?.let { clickListener.onMenuItemClick(it, NavigationRoute.VIEWER_LEVEL, bindingAdapterPosition) } }
    }

    override fun bind(item: ToolsMenuItem, position: Int, items: List<Any>) {
        super.bind(item, position, items)
        // The cast throws ClassCastException if any other ToolsMenuItem type is bound to this
        // holder.
        val userLevel = (item as ViewerLevel).userLevel
        val color = userLevel.currentLevel.group.tintColor

        // End color: 62% of the level color blended with 38% of black
        val black = getColor(R.color.black)
        // Each channel, alpha included, is 0.38 of black's value plus 0.62 of the tint's, then
        // truncated; for example, a tint red of 200 against a black red of 0 gives 124.
        val darkenedColor = Color.argb(
            (Color.alpha(black) * 0.38f + Color.alpha(color) * 0.62f).toInt(),
            (Color.red(black) * 0.38f + Color.red(color) * 0.62f).toInt(),
            (Color.green(black) * 0.38f + Color.green(color) * 0.62f).toInt(),
            (Color.blue(black) * 0.38f + Color.blue(color) * 0.62f).toInt()
        )

        progressBar.setSegments(listOf(SnsSegmentedProgressView.Segment(
            startColor = color,
            endColor = darkenedColor
        )))
        // The segment list is replaced first, and LevelUtils then applies the user's level
        // progress to the bar.
        LevelUtils.updateSegmentedProgress(progressBar, userLevel)

        // Progress header
        val currentLevel = userLevel.currentLevel
        progressTitle.text = currentLevel.group.name
        levelBadgeLabel.run {
            text = currentLevel.shortName
            visibility = View.VISIBLE
        }
        imageLoader.loadImage(currentLevel.mediumImageUrl, levelBadge, imageLoaderOptions)

        // Points remaining
        val nextLevel = userLevel.nextLevel
        // For example, 1500 required and 1200 earned leaves 300, which is shown; the text is
        // always set, but the subtitle is hidden when the result is zero or negative.
        val remainingPoints = nextLevel.pointsRequired - userLevel.totalPoints
        val isNextLevelValid = remainingPoints > 0
        val subtitle = itemView.resources.getString(R.string.sns_tools_menu_levels_progress, numberFormat.format(remainingPoints), nextLevel.name)
        progressSubtitle.run {
            text = subtitle
            visibility = if (isNextLevelValid) View.VISIBLE else View.GONE
        }
    }

}
