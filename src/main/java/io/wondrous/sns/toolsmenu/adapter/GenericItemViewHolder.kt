/*
 * Shows a plain tools-menu row: bind casts the entry to GenericItem and fills in its title, icon
 * and numeric count. A click anywhere on the row sends the item, the item's own navigation route
 * and the current adapter position to the shared OnMenuItemClickListener.
 */
package io.wondrous.sns.toolsmenu.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import de.renmezo.calrivex.R
import io.wondrous.sns.toolsmenu.GenericItem
import io.wondrous.sns.toolsmenu.ToolsMenuItem
import com.meetme.util.androidx.recyclerview.RecyclerListViewHolder

internal class GenericItemViewHolder(
    inflater: LayoutInflater,
    parent: ViewGroup,
    private val clickListener: OnMenuItemClickListener
) : RecyclerListViewHolder<ToolsMenuItem>(
    inflater.inflate(
        R.layout.sns_tools_menu_generic_item_view,
        parent,
        false
    )
) {
    private val titleView: TextView = itemView.findViewById(android.R.id.text1)
    private val iconView: ImageView = itemView.findViewById(android.R.id.icon)
    private val subtitleView: TextView = itemView.findViewById(android.R.id.text2)

    override fun bind(item: ToolsMenuItem, position: Int, items: List<Any>) {
        super.bind(item, position, items)

        val item1 = item as GenericItem

        // getText keeps any styling in the string resource, which getString would drop.
        val text = itemView.context.resources.getText(item1.titleStringResource)
        titleView.text = text
        iconView.setImageResource(item1.iconDrawableResource)

        val count = item1.quantity
        val s = count.toString()
        subtitleView.text = s

        // The count text is always set, but it is shown only when positive: quantity 3 shows "3",
        // while 0 or a negative value hides the subtitle.
        subtitleView.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    companion object {
        const val VIEW_TYPE = 0
    }

    init {
        // The safe cast means nothing is sent unless a GenericItem is bound. The item is read when
        // the click happens, so it is the one from the latest bind.
        itemView.setOnClickListener { (item as? GenericItem)?.let { clickListener.onMenuItemClick(it, it.navigationRoute, bindingAdapterPosition) } }
    }
}
