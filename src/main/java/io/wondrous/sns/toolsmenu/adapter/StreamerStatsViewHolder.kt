/*
 * Shows the fans and diamonds counts side by side, each with a plural-aware label. Each stat view
 * has its own click listener, so a tap reports FANS or DIAMONDS as the route, together with the
 * bound StreamerStats item and the adapter position.
 */
package io.wondrous.sns.toolsmenu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import io.wondrous.sns.toolsmenu.navigation.NavigationRoute
import de.renmezo.calrivex.R
import io.wondrous.sns.toolsmenu.StreamerStats
import io.wondrous.sns.toolsmenu.ToolsMenuItem
import io.wondrous.sns.ui.views.SnsStreamStatsHorizontalView
import com.meetme.util.androidx.recyclerview.RecyclerListViewHolder

internal class StreamerStatsViewHolder(
    inflater: LayoutInflater,
    parent: ViewGroup,
    private val clickListener: OnMenuItemClickListener
) : RecyclerListViewHolder<ToolsMenuItem>(
    inflater.inflate(
        R.layout.sns_tools_menu_streamer_stats_view,
        parent,
        false
    )
) {
    private val fansStatsView: SnsStreamStatsHorizontalView = itemView.findViewById(
        R.id.fans_stats
    )
    private val diamondsStatsView: SnsStreamStatsHorizontalView = itemView.findViewById(
        R.id.diamonds_stats
    )

    override fun bind(item: ToolsMenuItem, position: Int, items: List<Any>) {
        super.bind(item, position, items)

        val item1 = item as StreamerStats

        // The diamonds count is narrowed to Int because both the plural lookup and setStatCount
        // take an Int here. Using the same Int for the label and the number keeps the two in
        // agreement.
        val intDiamondsCount = item1.diamondsCount.toInt()
        val diamondsLabel = diamondsStatsView.labelView
        // getQuantityString picks the plural form that matches the count under the device locale's
        // plural rules.
        val text = diamondsLabel.resources.getQuantityString(
            R.plurals.sns_streamer_profile_diamonds,
            intDiamondsCount
        )
        diamondsLabel.text = text
        diamondsStatsView.setStatCount(intDiamondsCount)

        val fansLabel = fansStatsView.labelView
        val resources = fansLabel.resources
        val fansCount = item1.fansCount
        val text1 = resources.getQuantityString(R.plurals.sns_live_tools_menu_fans_label, fansCount)
        fansLabel.text = text1
        fansStatsView.setStatCount(fansCount)
    }

    companion object {
        const val VIEW_TYPE = 0
    }

    init {
        // The listeners go on the two stat views rather than on itemView, so each stat navigates
        // to its own route.
        fansStatsView.setOnClickListener { item?.let { clickListener.onMenuItemClick(it, NavigationRoute.FANS, bindingAdapterPosition) } }
        diamondsStatsView.setOnClickListener { item?.let { clickListener.onMenuItemClick(it, NavigationRoute.DIAMONDS, bindingAdapterPosition) } }
    }
}
