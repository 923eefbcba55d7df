package io.wondrous.sns.livetools.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.androidx.recyclerview.BaseListAdapter
import recycler.BaseViewHolder

class LiveToolsMenuListAdapter(menuItems: List<ToolsMenuItem>, val clickListener: OnMenuItemClickListener) :
    BaseListAdapter<ToolsMenuItem, View, MenuItemViewHolder>(menuItems) {
    /**
     * Both factory methods build the same holder, so every view type renders as a menu item wired
     * to clickListener.
     */
    override fun createViewHolder(viewType: Int, parent: RecyclerView): BaseViewHolder<ToolsMenuItem, *> {
        return MenuItemViewHolder(parent, clickListener)
    }

    override fun createRecyclerViewHolder(viewType: Int, parent: RecyclerView): RecyclerView.ViewHolder {
        return MenuItemViewHolder(parent, clickListener)
    }
}
