package io.wondrous.sns.ui.views.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import de.renmezo.calrivex.R

/**
 * The streamer's overflow menu: a popup that lists the visible items of [menu], one
 * [SnsOverflowViewHolder] row each, in the menu's order; a picked item goes to [itemListener].
 */
internal class SnsOverflowPopupMenu(
    context: Context,
    menu: SnsMenu,
    actionData: SnsOverflowMenuActionData,
    itemListener: (MenuItem) -> Unit
) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.sns_streamer_overflow_popup, null),
    ViewGroup.LayoutParams.WRAP_CONTENT,
    ViewGroup.LayoutParams.WRAP_CONTENT,
    true
) {

    val overflowView = OverflowItems(menu)

    init {
        contentView.findViewById<RecyclerView>(R.id.sns_menu_items_list).adapter =
            object : RecyclerView.Adapter<SnsOverflowViewHolder>() {
                override fun getItemCount() = overflowView.getVisibleMenuItems().size

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SnsOverflowViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.sns_streamer_overflow_menu_item, parent, false),
                    itemListener,
                    actionData
                )

                override fun onBindViewHolder(holder: SnsOverflowViewHolder, position: Int) =
                    holder.bind(overflowView.getVisibleMenuItems()[position], position, emptyList())
            }
    }

    /** The rows of the popup: the items of the menu that are visible. */
    class OverflowItems(private val menu: SnsMenu) {
        fun getVisibleMenuItems(): List<MenuItem> = menu.items.filter { it.isVisible }
    }
}
