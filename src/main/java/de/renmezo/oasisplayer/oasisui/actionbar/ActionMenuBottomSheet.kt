/*
 * Shows an ActionMenu in a Material BottomSheetDialog: the sheet layout is inflated and bound by
 * hand, its RecyclerView gets the shared adapter, and showItem fills its header area. Construction
 * runs the ActionMenu init first, so the adapter already holds the root items when the list is
 * attached. The dialog opens expanded at once. dismiss and the header's close button both close
 * the dialog.
 */
package de.renmezo.oasisplayer.oasisui.actionbar

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import databinding.ActionMenuBottomSheetBinding
import databinding.ActionMenuHeaderBinding
import databinding.ActionMenuListBinding
import de.renmezo.calrivex.R
import androidx.viewbinding.ViewBindings

class ActionMenuBottomSheet(
    context: Context,
    items: List<ActionMenuItemData>,
    header: ActionMenuItemData? = null
) :
    ActionMenu(context, items, header) {

    val dialog = BottomSheetDialog(context)
    val binding: ActionMenuBottomSheetBinding =
        LayoutInflater.from(context).inflate(R.layout.action_menu_bottom_sheet_layout, null, false).let { view ->
            // Binds the sheet layout by hand and reports the first view that is missing
            var missingId = R.id.action_menu
            val actionMenu = ViewBindings.findChildViewById<View>(view, R.id.action_menu)
            if (actionMenu != null) {
                // The action_menu view is itself the RecyclerView, so it is passed as both the
                // root and the list of ActionMenuListBinding.
                val menuListView = actionMenu as RecyclerView
                val actionMenuBinding = ActionMenuListBinding(menuListView, menuListView)
                val headerView = ViewBindings.findChildViewById<View>(view, R.id.header)
                if (headerView != null) {
                    return@let ActionMenuBottomSheetBinding(
                        view as LinearLayout,
                        actionMenuBinding,
                        ActionMenuHeaderBinding.bind(headerView)
                    )
                }
                // Set only after action_menu was found, so the message names header; otherwise it
                // still names action_menu.
                missingId = R.id.header
            }
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
        }
    val menuList get() = binding.actionMenu.menuList

    init {
        dialog.setContentView(binding.root)

        menuList.apply {
            // With no header given, the header views keep whatever the layout sets until a submenu
            // is opened.
            header?.let { currentHeader ->
                showItem(currentHeader, { menuData -> menuClickCallback(menuData) }) {
                    dismiss()
                }
            }
            // Qualified because, inside this apply, adapter alone would mean the RecyclerView's
            // own property.
            adapter = this@ActionMenuBottomSheet.adapter
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }

        // Set before show so the sheet opens fully expanded rather than collapsed.
        dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        dialog.show()

    }

    override fun showItem(
        menuItem: ActionMenuItemData,
        callback: (menuData: ActionMenuItemData) -> Unit,
        closeAction: () -> Unit
    ) {
        binding.header.apply {
            title.text = menuItem.title

            icon.apply {
                setImageDrawable(menuItem.icon)
                // A null icon hides the image view instead of leaving an empty one.
                visibility = when (menuItem.icon) {
                    null -> View.GONE
                    else -> View.VISIBLE
                }
            }

            // A root header, such as the one goUp builds, is never clickable even if it carries an
            // action.
            val isClickable = !menuItem.isRoot && (menuItem.subItems != null || menuItem.clickAction != null)
            binding.root.isClickable = isClickable
            if (isClickable) {
                binding.root.setOnClickListener {
                    callback(
                        menuItem
                    )
                }
            }

            close.setOnClickListener { closeAction() }
        }
    }

    override fun dismiss() {
        dialog.dismiss()
    }

}
