/*
 * Shows the user's own id in a tools-menu row and reports row clicks with the fixed MY_USER_ID
 * route. Bind casts the entry to MyUserId and writes its id into the text2 view.
 */
package io.wondrous.sns.toolsmenu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import io.wondrous.sns.toolsmenu.navigation.NavigationRoute
import de.renmezo.calrivex.R
import io.wondrous.sns.toolsmenu.MyUserId
import io.wondrous.sns.toolsmenu.ToolsMenuItem
import com.meetme.util.androidx.recyclerview.RecyclerListViewHolder

internal class MyUserIdViewHolder(
    inflater: LayoutInflater,
    parent: ViewGroup,
    private val clickListener: OnMenuItemClickListener
) : RecyclerListViewHolder<ToolsMenuItem>(
    inflater.inflate(
        R.layout.sns_tools_menu_my_user_id,
        parent,
        false
    )
) {
    private val userIdView: TextView = itemView.findViewById(android.R.id.text2)

    override fun bind(item: ToolsMenuItem, position: Int, items: List<Any>) {
        super.bind(item, position, items)

        val item1 = item as MyUserId

        val id = item1.id
        userIdView.text = id
    }

    companion object {
        const val VIEW_TYPE = 0
    }

    init {
        // The item is read when the click happens, so the latest bound entry is sent; nothing is
        // sent while it is null.
        itemView.setOnClickListener { item?.let { clickListener.onMenuItemClick(it, NavigationRoute.MY_USER_ID, bindingAdapterPosition) } }
    }
}
