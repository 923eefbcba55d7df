/*
 * Inflates one tools-menu row and, on bind, fills its title, icon and "new" label from a
 * ToolsMenuItem. Taps on the row go to OnMenuItemClickListener with the holder's current item, so
 * a row must be bound before it is tapped.
 */
package io.wondrous.sns.livetools.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import de.renmezo.calrivex.R
import io.wondrous.sns.util.extensions.inflate
import com.meetme.util.androidx.recyclerview.RecyclerListViewHolder

class MenuItemViewHolder(
    parent: ViewGroup,
    private val clickListener: OnMenuItemClickListener
) : RecyclerListViewHolder<ToolsMenuItem>(parent.inflate(R.layout.sns_streamer_tools_menu_item_view, false)) {
    private val titleView: TextView = itemView.findViewById(android.R.id.text1)
    private val iconView: ImageView = itemView.findViewById(android.R.id.icon)
    private val newLabelView: TextView = itemView.findViewById(R.id.sns_tools_new_label)

    init {
        itemView.setOnClickListener {
            // The listener is set once and reads item at click time, so it needs no reset when the
            // row is rebound.
            clickListener.onMenuItemClick(item!!)
        }
    }

    override fun bind(data: ToolsMenuItem, position: Int, items: List<Any>) {
        super.bind(data, position, items)
        titleView.text = data.menuItem.title
        iconView.setImageDrawable(data.menuItem.icon)
        // GONE rather than INVISIBLE, so rows without the label leave no space for it.
        newLabelView.visibility = if (data.isNew) View.VISIBLE else View.GONE
    }

    companion object {
        const val DEFAULT_VIEW_TYPE = 0
    }
}
