/*
 * Shows an action menu as a drop-down popup below an anchor view, using the items and header
 * passed to the inherited menu. The constructor inflates the layout, checks that the list and
 * header views exist, builds the binding, creates the popup, draws the header, attaches the
 * inherited adapter to a vertical list, and then shows the popup. showItem fills the header card
 * and wires its click and close actions, and dismiss closes the popup. binding and popupWindow are
 * assigned in the constructor before updateHeader runs, because the header code reads both of
 * them.
 */
package de.renmezo.oasisplayer.oasisui.actionbar

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import databinding.ActionMenuHeaderBinding
import databinding.ActionMenuListBinding
import databinding.ActionMenuWindowBinding
import de.renmezo.calrivex.R
import androidx.viewbinding.ViewBindings

class ActionMenuWindow : ActionMenu {

    constructor(
        context: Context,
        items: List<ActionMenuItemData>,
        header: ActionMenuItemData? = null,
        anchorView: View
    ) : super(context, items, header) {
        val rootView = LayoutInflater.from(context).inflate(R.layout.action_menu_window_layout, null, false)
        // A missing list or header view stops construction with a NullPointerException that names
        // the resource, rather than failing later when the view is used.
        val menuListView = ViewBindings.findChildViewById(rootView, R.id.action_menu) as RecyclerView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + rootView.resources.getResourceName(R.id.action_menu)
            )
        val headerView = ViewBindings.findChildViewById<View>(rootView, R.id.header)
            ?: throw NullPointerException(
                "Missing required view with ID: " + rootView.resources.getResourceName(R.id.header)
            )
        // The list binding gets the same RecyclerView as both of its views, and the root must be a
        // MaterialCardView or the cast throws.
        binding =
            ActionMenuWindowBinding(
                rootView as MaterialCardView,
                ActionMenuListBinding(menuListView, menuListView),
                ActionMenuHeaderBinding.bind(headerView)
            )
        // getDimension gives pixels, which are used as the width directly. For example, 600 px at
        // density 2.0 gives a width of 600.
        val popupWidth = context.resources.getDimension(R.dimen.menu_window_width).toInt()
        // The final true makes the popup focusable, so it takes key events such as back while it
        // is shown.
        popupWindow =
            PopupWindow((binding.root), popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true)

        // This runs after binding exists, since showItem writes into binding.header and
        // binding.root.
        updateHeader()

        menuList.adapter = adapter
        menuList.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        val anchorLocation = IntArray(2)
        anchorView.getLocationInWindow(anchorLocation)

        // With Gravity.END the popup's end edge lines up with the anchor's end edge, and it sits
        // directly below the anchor with no offset.
        popupWindow.showAsDropDown(anchorView, 0, 0, Gravity.BOTTOM or Gravity.END)
    }

    override fun showItem(
        menuItem: ActionMenuItemData,
        callback: (item: ActionMenuItemData) -> Unit,
        closeAction: () -> Unit
    ) {

        // The title is always set; the icon is shown only when one is given, and GONE frees its
        // space when it is null.
        with(binding.header) {
            title.text = menuItem.title
            icon.setImageDrawable(menuItem.icon)
            icon.setVisibility(menuItem.icon?.let { View.VISIBLE } ?: View.GONE)
            binding.root.apply {
                // A card is clickable only for a non-root item that has sub-items or a click
                // action. For example, isRoot false with subItems set makes it clickable, and a
                // tap calls callback(menuItem); any root item stays not clickable.
                isClickable = menuItem.takeIf { !it.isRoot }?.let {
                    it.subItems != null || it.clickAction != null
                } ?: false
                if (isClickable) setOnClickListener { callback(menuItem) }
            }
            // The close button runs closeAction whatever the item is.
            close.setOnClickListener {
                closeAction()
            }
        }
    }

    override fun dismiss() {
        popupWindow.dismiss()
    }

    /**
     * Draws the initial header, if any, as ActionMenuBottomSheet does before its list is shown.
     */
    private fun updateHeader() {
        // A null header draws nothing. Header taps go to menuClickCallback, and close dismisses
        // the popup.
        header?.let { currentHeader ->
            showItem(currentHeader, { menuData -> menuClickCallback(menuData) }) { dismiss() }
        }
    }

    private val popupWindow: PopupWindow

    /**
     * This is read through the binding on each access rather than stored.
     */
    private val menuList: RecyclerView
        get() = binding.actionMenu.menuList

    private val binding: ActionMenuWindowBinding

}
