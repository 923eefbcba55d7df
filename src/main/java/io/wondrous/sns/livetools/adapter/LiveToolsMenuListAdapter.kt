/*
 * Shows a list of ToolsMenuItem entries in a RecyclerView. Every row gets a MenuItemViewHolder
 * that sends taps to the one shared click listener.
 */
package io.wondrous.sns.livetools.adapter

import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.androidx.recyclerview.BaseListAdapter

class LiveToolsMenuListAdapter(menuItems: List<ToolsMenuItem>, val clickListener: OnMenuItemClickListener) :
    BaseListAdapter<ToolsMenuItem, MenuItemViewHolder>(menuItems) {
    /**
     * Every view type renders as a menu item wired to clickListener.
     */
    override fun onCreateViewHolder(viewType: Int, parent: RecyclerView): MenuItemViewHolder {
        return MenuItemViewHolder(parent, clickListener)
    }

    override fun onBindViewHolder(holder: MenuItemViewHolder, position: Int) {
        // Binds the item at this position and also passes the holder the full item list.
        holder.bind(getItem(position), position, items)
    }
}
