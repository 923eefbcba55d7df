/*
 * Renders the VIP status row of the tools menu: bind casts the item to VipInfo, uses the badge
 * tier to choose how many gradient segments the progress bar shows, and sets the progress, title
 * and tier badge icon. It then writes a remaining-time subtitle from the expiration value. Segment
 * colors are resolved from color resources on every bind through vipProgressSegment, while the
 * time formatter is created once from the item view's context. A click reports the last bound item
 * with the VIP route and the current adapter position.
 */
package io.wondrous.sns.toolsmenu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes

import de.renmezo.calrivex.R

import io.wondrous.sns.BadgeUtils
import io.wondrous.sns.data.model.SnsBadgeTier
import io.wondrous.sns.toolsmenu.ToolsMenuItem
import io.wondrous.sns.toolsmenu.VipInfo
import io.wondrous.sns.ui.widgets.SnsSegmentedProgressView
import io.wondrous.sns.util.extensions.getColor
import io.wondrous.sns.util.extensions.getString
import io.wondrous.sns.vipprogress.VipProgressRemainingTimeFormatter

import java.util.concurrent.TimeUnit

import com.meetme.util.androidx.recyclerview.RecyclerListViewHolder
import io.wondrous.sns.toolsmenu.navigation.NavigationRoute

internal class VipStatusViewHolder(
    inflater: LayoutInflater,
    parent: ViewGroup,
    private val clickListener: OnMenuItemClickListener,
) : RecyclerListViewHolder<ToolsMenuItem>(inflater.inflate(R.layout.sns_tools_menu_vip_view, parent, false)) {

    companion object {
        const val VIEW_TYPE = 0
    }

    private val vipBadge: ImageView = itemView.findViewById(R.id.sns_live_tools_vip_badge)
    private val progressTitle: TextView = itemView.findViewById(R.id.sns_progress_title)
    private val progressSubtitle: TextView = itemView.findViewById(R.id.sns_progress_subtitle)
    private val progressBar: SnsSegmentedProgressView = itemView.findViewById(R.id.sns_progress_bar)
    private val timeFormatter = VipProgressRemainingTimeFormatter(itemView.context)

    init {
        // item stays null until the first bind, so an early tap is ignored.
        itemView.setOnClickListener { item?.let { clickListener.onMenuItemClick(it, NavigationRoute.VIP, bindingAdapterPosition) } }
    }

    override fun bind(item: ToolsMenuItem, position: Int, items: List<Any>) {
        super.bind(item, position, items)
        // The cast throws ClassCastException if any other ToolsMenuItem type is bound to this
        // holder.
        val vipInfo = item as VipInfo
        // TIER_NONE gets only the tier-1 gradient; every other tier gets all three tier gradients,
        // in tier order.
        val segments = when (vipInfo.badgeTier) {
            SnsBadgeTier.TIER_NONE -> listOf(
                vipProgressSegment(R.color.sns_vip_progress_start_tier_1, R.color.sns_vip_progress_end_tier_1)
            )
            else -> listOf(
                vipProgressSegment(R.color.sns_vip_progress_start_tier_1, R.color.sns_vip_progress_end_tier_1),
                vipProgressSegment(R.color.sns_vip_progress_start_tier_2, R.color.sns_vip_progress_end_tier_2),
                vipProgressSegment(R.color.sns_vip_progress_start_tier_3, R.color.sns_vip_progress_end_tier_3)
            )
        }
        progressBar.run {
            setSegments(segments)
            // Progress is passed to the bar exactly as VipInfo holds it, with no scaling here.
            progress = vipInfo.progress
        }
        progressTitle.text = itemView.resources.getString(R.string.sns_vip_settings_progress)
        vipBadge.setImageResource(BadgeUtils.getTopGifterIconRes(vipInfo.badgeTier))

        // The value is truncated to whole days: 90,000,000 ms gives 1 and the days-left string,
        // while 3,600,000 ms gives 0. Anything below one day, negative values included, goes to
        // timeFormatter for the finer text.
        val remainingTimeMillis = TimeUnit.MILLISECONDS.toDays(vipInfo.expirationMillis).toInt()
        val remainingTime = if (remainingTimeMillis < 1) {
            timeFormatter.formatRemainingTime(vipInfo.expirationMillis)
        } else {
            getString(R.string.sns_vip_settings_progress_days_left, remainingTimeMillis)
        }
        progressSubtitle.text = remainingTime
    }

    /**
     * Resolves both color resources to color ints through the getColor extension each time it is
     * called.
     */
    private fun vipProgressSegment(@ColorRes startColor: Int, @ColorRes endColor: Int) =
        SnsSegmentedProgressView.Segment(
            getColor(startColor),
            getColor(endColor)
        )

}
