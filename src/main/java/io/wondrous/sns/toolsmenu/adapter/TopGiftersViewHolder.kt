package io.wondrous.sns.toolsmenu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.appboy.ui.widget.a_2
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.toolsmenu.ToolsMenuItem
import io.wondrous.sns.toolsmenu.TopFanView
import io.wondrous.sns.toolsmenu.TopGifters
import io.wondrous.sns.toolsmenu.TrophyIcon
import recycler.BaseViewHolder

internal class TopGiftersViewHolder(
    inflater: LayoutInflater,
    parent: ViewGroup,
    clickListener: OnMenuItemClickListener,
    private val imageLoader: ImageLoader
) : BaseViewHolder<ToolsMenuItem, View>(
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

    override fun bind(position: Int, item: ToolsMenuItem) {
        this.item = item

        val item1 = item as TopGifters

        // The slots are fixed: first is gold, second silver, third bronze. The trophies are set
        // again on every bind because holders are recycled.
        topGifter1View.bindTopGifter(imageLoader, item1.first)
        topGifter1View.setTopGifterTrophy(TrophyIcon.Gold.icon)
        topGifter2View.bindTopGifter(imageLoader, item1.second)
        topGifter2View.setTopGifterTrophy(TrophyIcon.Silver.icon)
        topGifter3View.bindTopGifter(imageLoader, item1.third)
        topGifter3View.setTopGifterTrophy(TrophyIcon.Bronze.icon)
    }

    companion object {
        const val VIEW_TYPE = 0
    }

    /**
     * The title and icon are identical for every row, so they are set once at creation rather than
     * in bind.
     */
    init {
        val textView = itemView.findViewById<TextView>(android.R.id.text1)
        textView.text = itemView.resources.getText(R.string.sns_top_gifters)
        iconView.setImageResource(R.drawable.sns_ic_trophy_32dp)
        // clickListener is a plain constructor parameter and is not kept as a field; it is handed
        // over only here.
        itemView.setOnClickListener(
            a_2(2, this, clickListener)
        )
    }
}
