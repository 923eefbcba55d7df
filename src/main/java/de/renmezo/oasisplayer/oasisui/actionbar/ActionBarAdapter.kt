/*
 * Binds action menu items to icon views in a RecyclerView. Each bound view gets the item's title
 * as content description, its tag, its icon, an activated state from Switch selections, and a
 * click listener. Items with sub items build a bottom sheet or a popup menu depending on menuType,
 * which must be set before any binding. Other items run their click action.
 */
package de.renmezo.oasisplayer.oasisui.actionbar

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import databinding.ActionBarItemBinding

class ActionBarAdapter() : RecyclerView.Adapter<ActionBarAdapter.ActionBarViewHolder>() {

    lateinit var menuType: MenuType
    internal var lastViewHolder: ActionBarViewHolder? = null
    var items: List<ActionMenuItemData> = listOf()

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ActionBarViewHolder, position: Int) {
        val actionMenuItemData = items[position]
        // Copying menuType to a local means each listener uses the value from bind time, not one
        // assigned later.
        val localMenuType = menuType
        holder.binding.apply {
            root.contentDescription = actionMenuItemData.title
            root.tag = actionMenuItemData.tag
            (root as ImageView).setImageDrawable(actionMenuItemData.icon)

            actionMenuItemData.selection.let { selection ->
                if (selection is Selection.Switch) {
                    // isActivated follows Switch selections and is cleared for other items.
                    root.isActivated = selection.checked
                } else {
                    root.isActivated = false
                }
            }
            // A click builds the menu for this item's sub items in the configured presentation.
            if (actionMenuItemData.subItems != null) {
                // Items with sub items open a menu in the configured presentation
                root.setOnClickListener { view ->
                    // Each menu shows itself when it is built; the holder keeps the latest one.
                    val subItems = actionMenuItemData.subItems
                    // The tapped item is reused as the menu header and marked as root.
                    val header = actionMenuItemData.copy(isRoot = true)
                    holder.menu = when (localMenuType) {
                        MenuType.BOTTOM_SHEET -> ActionMenuBottomSheet(view.context, subItems, header)
                        MenuType.POPUP -> ActionMenuWindow(view.context, subItems, header, view)
                    }
                }
            } else {
                root.setOnClickListener {
                    // A null clickAction makes the tap do nothing.
                    actionMenuItemData.clickAction?.invoke()
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionBarViewHolder {
        val binding = ActionBarItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // This tracks only the most recently created holder, not the one bound last.
        return ActionBarViewHolder(binding).also { lastViewHolder = it }
    }

    class ActionBarViewHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root) {
        var menu: ActionMenu? = null

        companion object {
            const val DEFAULT_INDEX = 0
        }
    }
}
