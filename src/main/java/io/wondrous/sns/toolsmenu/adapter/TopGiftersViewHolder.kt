/*
 * Shows the top three gifters in one row, with gold, silver and bronze trophies. The title, trophy
 * icon and click handler are set once in init because they don't depend on the item. Bind only
 * casts the entry to TopGifters and hands each gifter, along with the ImageLoader, to its
 * TopFanView.
 */
package io.wondrous.sns.toolsmenu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import io.wondrous.sns.toolsmenu.navigation.NavigationRoute
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.toolsmenu.ToolsMenuItem
import io.wondrous.sns.toolsmenu.TopFanView
import io.wondrous.sns.toolsmenu.TopGifters
import io.wondrous.sns.toolsmenu.TrophyIcon
import com.meetme.util.androidx.recyclerview.RecyclerListViewHolder

internal class TopGiftersViewHolder(
    inflater: LayoutInflater,
    parent: ViewGroup,
    clickListener: OnMenuItemClickListener,
    private val imageLoader: ImageLoader
) : RecyclerListViewHolder<ToolsMenuItem>(
    inflater.inflate(
        R.layout.sns_tools_menu_top_gifters_view,
        parent,
        false
    )
) {
    private val iconView: ImageView = itemView.findViewById(android.R.id.icon)
    private val topGifter1View: TopFanView = itemView.findViewById(R.id.top_gifter_1)
    private val topGifter2View: TopFanView = itemView.findViewById(R.id.top_gifter_2)
    private val topGifter3View: TopFanView = itemView.findViewById(R.id.top_gifter_3)

    override fun bind(item: ToolsMenuItem, position: Int, items: List<Any>) {
        super.bind(item, position, items)

        val item1 = item as TopGifters

        // Slots map in a fixed order: first gets Gold, second gets Silver and third gets Bronze,
        // and all three are set again on each bind.
        topGifter1View.bindTopGifter(imageLoader, item1.first)
        topGifter1View.setTopGifterTrophy(TrophyIcon.Gold)
        topGifter2View.bindTopGifter(imageLoader, item1.second)
        topGifter2View.setTopGifterTrophy(TrophyIcon.Silver)
        topGifter3View.bindTopGifter(imageLoader, item1.third)
        topGifter3View.setTopGifterTrophy(TrophyIcon.Bronze)
    }

    companion object {
        const val VIEW_TYPE = 0
    }

    init {
        val textView = itemView.findViewById<TextView>(android.R.id.text1)
        textView.text = itemView.resources.getText(R.string.sns_top_gifters)
        iconView.setImageResource(R.drawable.sns_ic_trophy_32dp)
        itemView.setOnClickListener {
            // The item is read when the click happens, so the latest bound entry is reported; a
            // null item sends nothing.
            item?.let { clickListener.onMenuItemClick(it, NavigationRoute.TOP_GIFTERS, bindingAdapterPosition) }
        }
    }
}
