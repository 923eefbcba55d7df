/*
 * Backs the tools-menu list. It maps each ToolsMenuItem subtype to a view type and creates the
 * matching view holder with the shared click listener, the ImageLoader and a themed inflater. To
 * bind, it hands each holder its item, its position and the whole list. Holders cast the item to
 * the subtype their view type was chosen for, so getItemViewType and onCreateViewHolder must stay
 * in step.
 */
package io.wondrous.sns.toolsmenu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R
import io.wondrous.sns.ImageLoader
import io.wondrous.sns.theme.SnsFeatureTheme
import io.wondrous.sns.toolsmenu.GenericItem
import io.wondrous.sns.toolsmenu.MyUserId
import io.wondrous.sns.toolsmenu.StreamerRank
import io.wondrous.sns.toolsmenu.StreamerStats
import io.wondrous.sns.toolsmenu.ToolsMenuItem
import io.wondrous.sns.toolsmenu.TopGifters
import io.wondrous.sns.toolsmenu.ViewerLevel
import io.wondrous.sns.toolsmenu.VipInfo
import com.meetme.util.androidx.recyclerview.BaseListAdapter
import com.meetme.util.androidx.recyclerview.RecyclerListViewHolder

internal class ToolsMenuAdapter(
    menuItems: List<ToolsMenuItem>,
    private val clickListener: OnMenuItemClickListener,
    private val imageLoader: ImageLoader,
    context: Context
) : BaseListAdapter<ToolsMenuItem, RecyclerListViewHolder<ToolsMenuItem>>(menuItems) {

    /**
     * Wrapping the context with the sheet menu style makes every holder's layout inflate under
     * that theme. StreamerRankViewHolder relies on this to resolve its progress colours from
     * itemView's context.
     */
    private val inflater = SnsFeatureTheme(
        R.attr.snsSheetMenuStyle,
        R.style.Sns_MenuStyle,
        false
    ).wrapContextDefault(context).let { LayoutInflater.from(it) }

    /**
     * The when has no else branch, so it compiles only while these seven branches cover every
     * ToolsMenuItem subtype. A new subtype needs a view type here and a holder in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is GenericItem -> VIEW_TYPE_GENERIC
        is TopGifters -> VIEW_TYPE_TOP_GIFTERS
        is StreamerStats -> VIEW_TYPE_STREAMER_STATS
        is StreamerRank -> VIEW_TYPE_STREAMER_RANK
        is ViewerLevel -> VIEW_TYPE_VIEWER_LEVEL
        is VipInfo -> VIEW_TYPE_VIP_STATUS
        is MyUserId -> VIEW_TYPE_MY_USER_ID
    }

    override fun onBindViewHolder(holder: RecyclerListViewHolder<ToolsMenuItem>, position: Int) = holder.bind(getItem(position), position, items)

    override fun onCreateViewHolder(viewType: Int, parent: RecyclerView): RecyclerListViewHolder<ToolsMenuItem> = when (viewType) {
        VIEW_TYPE_TOP_GIFTERS -> TopGiftersViewHolder(inflater, parent, clickListener, imageLoader)
        VIEW_TYPE_STREAMER_RANK -> StreamerRankViewHolder(inflater, parent, clickListener, imageLoader)
        VIEW_TYPE_VIEWER_LEVEL -> ViewerLevelViewHolder(inflater, parent, clickListener, imageLoader)
        VIEW_TYPE_VIP_STATUS -> VipStatusViewHolder(inflater, parent, clickListener)
        VIEW_TYPE_GENERIC -> GenericItemViewHolder(inflater, parent, clickListener)
        VIEW_TYPE_STREAMER_STATS -> StreamerStatsViewHolder(inflater, parent, clickListener)
        VIEW_TYPE_MY_USER_ID -> MyUserIdViewHolder(inflater, parent, clickListener)
        else -> object : RecyclerListViewHolder<ToolsMenuItem>(parent) {}
    }

    companion object {
        /**
         * Each subtype needs its own distinct value, since RecyclerView pools and reuses holders
         * by view type.
         */
        private const val VIEW_TYPE_GENERIC = 0
        private const val VIEW_TYPE_TOP_GIFTERS = 1
        private const val VIEW_TYPE_STREAMER_STATS = 2
        private const val VIEW_TYPE_STREAMER_RANK = 3
        private const val VIEW_TYPE_VIEWER_LEVEL = 4
        private const val VIEW_TYPE_VIP_STATUS = 5
        private const val VIEW_TYPE_MY_USER_ID = 6
    }
}
