/*
 * Renders menu items in a bottom sheet, either as a one-column list or, for the festival type, as
 * a grid. Callers must set menuItems, title, layoutType and clickListener before the dialog is
 * created, because onCreate reads them. onCreate drops hidden items, picks a layout manager and
 * passes the items to ContextMenuAdapter, whose view holders forward clicks to clickListener.
 */
package com.meetme.util.android

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog

import de.renmezo.calrivex.R

import io.wondrous.sns.theme.SnsFeatureTheme

import kotlin.math.min

@SuppressLint("RestrictedApi")
class ContextMenuBottomSheetDialog @JvmOverloads constructor(context: Context, theme: Int = 0) : BottomSheetDialog(context, theme) {

    fun interface OnMenuItemClick {
        fun onMenuItemClick(item: MenuItem)
    }

    class MenuItemViewHolder(itemView: View, listener: OnMenuItemClick) :
        RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById<View>(android.R.id.text1) as TextView
        val iconView: ImageView = itemView.findViewById<View>(android.R.id.icon) as ImageView
        var item: MenuItem? = null

        init {
            // Relies on onBindViewHolder having set item before the row can be clicked.
            itemView.setOnClickListener { v -> listener.onMenuItemClick(item!!) }
        }

        companion object {
            val VIEW_TYPE = 0
        }
    }

    class ContextMenuAdapter(
        private val context: Context,
        private val menuItems: List<MenuItem>,
        layoutType: Int,
        private val clickListener: OnMenuItemClick
    ) : RecyclerView.Adapter<MenuItemViewHolder>() {

        private val layoutResId: Int
        /**
         * Inflates rows through a context themed with the sheet menu style, created when the first
         * view holder is made.
         */
        private val layoutInflater by lazy { LayoutInflater.from(
                SnsFeatureTheme(R.attr.snsSheetMenuStyle, R.style.Sns_MenuStyle, false).wrapContextDefault(context))}

        override fun getItemCount(): Int {
            return menuItems.size
        }

        override fun onBindViewHolder(holder: MenuItemViewHolder, position: Int) {
            val item = menuItems[position]
            holder.item = item
            val id = item.itemId
            holder.itemView.id = id
            holder.titleView.text = item.title
            // A null icon clears any drawable left over from a recycled row.
            holder.iconView.setImageDrawable(item.icon)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuItemViewHolder {
            val inflatedView = layoutInflater.inflate(layoutResId, parent, false)
            return MenuItemViewHolder(inflatedView, clickListener)
        }

        init {
            // Any type other than the two known ones throws here, when onCreate builds the
            // adapter.
            layoutResId = when (layoutType) {
                ContextMenuBottomSheetDialog.DEFAULT_TYPE -> R.layout.sns_bottom_sheet_context_menu_item_list
                ContextMenuBottomSheetDialog.TYPE_FESTIVAL_MENU -> R.layout.sns_bottom_sheet_context_menu_item_grid
                else -> throw IllegalArgumentException("Invalid Context Menu Bottom Sheet Type")
            }
        }
    }

    companion object {
        val DEFAULT_TYPE = 0
        private val TYPE_FESTIVAL_MENU = 1
    }

    /**
     * Must be assigned before onCreate, or reading it throws.
     */
    lateinit var menuItems: List<MenuItem>
    var title: String? = null

    var layoutType = 0
    /**
     * Must be non-null by the time any item is clicked.
     */
    var clickListener: OnMenuItemClick? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sns_bottom_sheet_context_menu)
        // Stretches the dialog window to fill the screen in both directions.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val recycler = findViewById<View>(android.R.id.list)!! as RecyclerView
        with(TextViews) { (findViewById<View>(android.R.id.title)!! as TextView).setTextAndHideIfEmpty(title) }

        val visibleMenuItems = menuItems.filter { it.isVisible }

        val layoutManager: LinearLayoutManager
        if (layoutType == TYPE_FESTIVAL_MENU) {
            // Uses one column per visible item, capped at 3 and never below 1: two items give 2
            // columns, five give 3, none still gives 1.
            val maxSpanCount = min(visibleMenuItems.size, 3).coerceAtLeast(1)
            layoutManager = GridLayoutManager(context, maxSpanCount)
        } else {
            layoutManager = LinearLayoutManager(context)
        }
        recycler.layoutManager = layoutManager
        // Reads clickListener at click time, so it can be set or replaced after onCreate.
        val adapter = ContextMenuAdapter(context, visibleMenuItems, layoutType, OnMenuItemClick { clickListener!!.onMenuItemClick(it) })
        recycler.adapter = adapter
    }
}
