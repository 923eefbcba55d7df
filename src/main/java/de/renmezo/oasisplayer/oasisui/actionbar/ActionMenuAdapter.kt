/*
 * Binds ActionMenuItemData rows into a RecyclerView through ListAdapter. onCreateViewHolder
 * inflates and checks the item layout, and ViewHolder.bind shows the title, the icon and one
 * trailing widget chosen by the item's selection. Row taps go to the callback given by the owning
 * menu. Because DiffCallback never treats two items as the same, each submitList treats every row
 * as new.
 */
package de.renmezo.oasisplayer.oasisui.actionbar

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import databinding.ActionMenuItemBinding
import de.renmezo.calrivex.R
import androidx.viewbinding.ViewBindings

class ActionMenuAdapter(val callback: (menuData: ActionMenuItemData) -> Unit) :
    ListAdapter<ActionMenuItemData, ActionMenuAdapter.ViewHolder>(ActionMenuAdapter.DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.action_menu_item, parent, false)
        // Binds the item layout by hand and reports the first view that is missing
        var missingId = R.id.arrow
        val arrow = ViewBindings.findChildViewById(view, R.id.arrow) as ImageView?
        if (arrow != null) {
            missingId = com.instabug.all.R.id.icon
            val icon = ViewBindings.findChildViewById(view, com.instabug.all.R.id.icon) as ImageView?
            if (icon != null) {
                missingId = com.instabug.all.R.id.separator
                val separator = ViewBindings.findChildViewById<View>(view, com.instabug.all.R.id.separator)
                if (separator != null) {
                    missingId = R.id.switchSelection
                    val switchSelection = ViewBindings.findChildViewById(view, R.id.switchSelection) as SwitchCompat?
                    if (switchSelection != null) {
                        missingId = R.id.textSelection
                        val textSelection = ViewBindings.findChildViewById(view, R.id.textSelection) as TextView?
                        if (textSelection != null) {
                            missingId = com.instabug.all.R.id.title
                            val title = ViewBindings.findChildViewById(view, com.instabug.all.R.id.title) as TextView?
                            if (title != null) {
                                return ViewHolder(
                                    ActionMenuItemBinding(
                                        view as ConstraintLayout, arrow, icon, separator,
                                        switchSelection, textSelection, title
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. missingId then holds that view's id, so the
        // message names it.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = currentList[position]
        holder.bind(item, callback)
    }

    override fun getItemCount(): Int = currentList.size

    /**
     * Holds the hand-built binding. bind runs again each time the holder is reused for another
     * position.
     */
    class ViewHolder(val binding: ActionMenuItemBinding) : RecyclerView.ViewHolder(binding.root) {
        companion object {
            const val VIEW_TYPE = 0
        }

        fun bind(menuItem: ActionMenuItemData, callback: (menuData: ActionMenuItemData) -> Unit) {
            binding.apply {
                title.text = menuItem.title
                icon.setImageDrawable(menuItem.icon)
                // Reset on every bind because holders are reused; only the Switch case sets it
                // back to the checked state.
                icon.isActivated = false
                // Any non-null subItems, even an empty list, makes the row clickable, while the
                // arrow below needs a non-empty list.
                val isClickable = menuItem.subItems != null || menuItem.clickAction != null
                root.isClickable = isClickable

                if(isClickable) {
                    root.setOnClickListener { callback(menuItem) }
                }

                // selection picks the trailing widget: Text shows textSelection, and Switch shows
                // switchSelection. When it is null, the arrow appears only for rows that open a
                // submenu. The other widgets are hidden in each case.
                when (menuItem.selection) {
                    is Selection.Text -> {
                        switchSelection.visibility = View.GONE
                        arrow.visibility = View.GONE

                        textSelection.visibility = View.VISIBLE
                        textSelection.text = menuItem.selection.text
                    }
                    is Selection.Switch -> {
                        textSelection.visibility = View.GONE
                        arrow.visibility = View.GONE

                        switchSelection.visibility = View.VISIBLE
                        switchSelection.isChecked = menuItem.selection.checked
                        icon.isActivated = menuItem.selection.checked

                        // Replaces the listener set above, so a tap first flips the switch on
                        // screen and then calls back. The item's checked value itself is not
                        // changed here.
                        if(isClickable) {
                            root.setOnClickListener {
                                switchSelection.isChecked = !switchSelection.isChecked
                                callback(menuItem)
                            }
                        }
                    }
                    null -> {
                        textSelection.visibility = View.GONE
                        switchSelection.visibility = View.GONE

                        // Matches menuClickCallback, which opens a submenu only for a non-empty
                        // subItems list.
                        arrow.visibility =
                            if (menuItem.subItems.isNullOrEmpty()) View.GONE else View.VISIBLE

                    }
                }
            }
        }
    }

    /**
     * With areItemsTheSame always false, DiffUtil never pairs an old row with a new one. A level
     * change therefore removes all old rows and inserts all new ones instead of updating them in
     * place.
     */
    class DiffCallback : DiffUtil.ItemCallback<ActionMenuItemData>() {
        /**
         * Compares with equals, which is structural for data classes.
         */
        override fun areContentsTheSame(oldItem: ActionMenuItemData, newItem: ActionMenuItemData): Boolean = oldItem == newItem

        /**
         * Returns false for every pair.
         */
        override fun areItemsTheSame(oldItem: ActionMenuItemData, newItem: ActionMenuItemData): Boolean = false
    }

}
