/*
 * Shows the visible items of an Android Menu as rows in a list and passes row taps to a click
 * listener. setMenu builds a new adapter from the menu's visible items each time it is called. The
 * adapter inflates rows with the sheet menu theme applied, and each view holder copies an item's
 * title, icon, enabled and checked state onto its row. Rows call the view's shared listener, which
 * is read at tap time, so it can be set before or after setMenu.
 */
package io.wondrous.sns.broadcast.guest.menu

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.meetme.util.androidx.recyclerview.RecyclerListAdapter
import com.meetme.util.androidx.recyclerview.RecyclerListViewHolder
import com.meetme.util.androidx.recyclerview.SimpleAdapterDelegate
import de.renmezo.calrivex.R
import io.wondrous.sns.theme.SnsFeatureTheme
import io.wondrous.sns.views.SnsFrameLayout

class GuestMenuView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : SnsFrameLayout(context, attrs, defStyle) {

    internal val itemsList: RecyclerView
    val theme = SnsFeatureTheme(R.attr.snsSheetMenuStyle, R.style.Sns_MenuStyle, false)
    var listener : MenuItem.OnMenuItemClickListener? = null

    // Menu items are inflated with the sheet menu theme applied
    private val menuItemLayoutInflater by lazy {
        LayoutInflater.from(theme.wrapContextDefault(context))
    }

    init {
        // The layout must be inflated into this view first, because the list is looked up among
        // its children on the next line.
        View.inflate(context, R.layout.sns_broadcast_guest_menu_view, this)
        itemsList = findViewById(R.id.sns_menu_items_list)
    }

    fun setMenu(menu: Menu) {
        // Hidden items are dropped; the rest keep the menu's order.
        val items = menu.children.filter{ it.isVisible }.toList()

        // A fresh adapter each call replaces the whole previous list rather than updating it.
        val adapter = GuestMenuAdapter(R.layout.sns_bottom_sheet_context_menu_item_list)
        adapter.replaceList(items)
        itemsList.adapter = adapter
    }

    internal inner class GuestMenuAdapter(@LayoutRes val layoutResId: Int) : RecyclerListAdapter<MenuItem, GuestMenuViewHolder>(SimpleAdapterDelegate.createFactory()) {

        init {
            setHasStableIds(true)
        }

        /**
         * Stable ids are the items' menu ids, so two visible items sharing an id share an adapter
         * id.
         */
        override fun getItemId(index: Int): Long {
            return getItem(index).itemId.toLong()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuestMenuViewHolder {
            return menuItemLayoutInflater.inflate(layoutResId, parent, false).let { root ->
                GuestMenuViewHolder(root).apply {
                    setIsRecyclable(false)
                }
            }
        }
    }

    internal inner class GuestMenuViewHolder(root: View) : RecyclerListViewHolder<MenuItem>(root) {

        private val titleView: TextView = root.findViewById(android.R.id.text1)
        private val iconView: ImageView = root.findViewById(android.R.id.icon)

        init {
            // The item is null until the holder is bound, so a tap before binding does nothing.
            root.setOnClickListener { item?.let { listener?.onMenuItemClick(it) } }
        }

        override fun bind(item: MenuItem, position: Int, items: List<Any>) {
            super.bind(item, position, items)
            item.apply {
                titleView.text = title
                iconView.setImageDrawable(icon)
                itemView.isEnabled = isEnabled
                // The checked state shows only when the row's root view implements Checkable, and
                // only for checkable items.
                if (itemView is Checkable) {
                    (itemView as Checkable).isChecked = isCheckable && isChecked
                }
            }
        }
    }

    companion object {
        const val viewType = 0
    }
}
