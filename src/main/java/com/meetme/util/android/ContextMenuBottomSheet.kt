/*
 * Shows an inflated menu resource as a bottom sheet and reports events to a Listener that is
 * looked up on attach. onCreate reads the menu id, an optional parcelable item and a layout type
 * from the arguments. onCreateDialog then builds the menu, lets the listener adjust it, and hands
 * the items and a click handler to ContextMenuBottomSheetDialog. A click notifies the listener and
 * dismisses the sheet, and every dismissal reports back through onDialogDismissed.
 */
package com.meetme.util.android

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View

import androidx.annotation.MenuRes
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.PopupMenu
import androidx.core.view.children

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ContextMenuBottomSheet : BottomSheetDialogFragment() {

    interface Listener {
        /**
         * Runs before the items are copied into the dialog, so items added, removed or hidden here
         * show up in the sheet.
         */
        fun onMenuPrepared(contextMenu: ContextMenuBottomSheet, menu: Menu)
        fun onMenuItemSelected(contextMenu: ContextMenuBottomSheet, item: MenuItem): Boolean
        fun onDialogDismissed(contextMenu: ContextMenuBottomSheet)
    }

    class Builder(@MenuRes menuRes: Int) {

        /**
         * Arguments holding only the menu id; the title, item and type keys are optional and read
         * with defaults.
         */
        val args = Bundle().apply { putInt(ARG_MENU_ID, menuRes) }
    }

    private var listener: Listener? = null

    private var type = 0

    @MenuRes
    private var menuRes = 0
    var item: Parcelable? = null
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = FragmentUtils.findListener(this, Listener::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = requireArguments()
        menuRes = arguments.getInt(ARG_MENU_ID)
        item = arguments.getParcelable(ARG_ITEM)
        // Without ARG_TYPE, the dialog uses the default single-column list layout.
        type = arguments.getInt(ARG_TYPE, ContextMenuBottomSheetDialog.DEFAULT_TYPE)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val dialog = ContextMenuBottomSheetDialog(context, theme)

        // A non-empty ARG_TITLE string wins; otherwise ARG_TITLE_RES is resolved, and with neither
        // the title stays null or empty.
        dialog.title = requireArguments().run {
            val title = getString(ARG_TITLE)
            if (title.isNullOrEmpty() && containsKey(ARG_TITLE_RES)) {
                val titleRes = getInt(ARG_TITLE_RES)
                resources.getString(titleRes)
            } else {
                title
            }
        }

        dialog.layoutType = type

        //build the menu
        val menu = MenuBuilder(context)

        // The anchor view is never shown; the popup only supplies the menu inflater
        val parentView = View(context)
        val inflater = PopupMenu(context, parentView).menuInflater
        inflater.inflate(menuRes, menu)

        listener?.onMenuPrepared(this, menu)

        val children = menu.children.toList()
        dialog.menuItems = children
        dialog.clickListener = ContextMenuBottomSheetDialog.OnMenuItemClick { selectedItem ->
            listener?.onMenuItemSelected(this, selectedItem)
            // Dismisses after every click whatever the listener returns, which in turn triggers
            // onDialogDismissed.
            dismiss()
        }
        return dialog
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onDialogDismissed(this)
    }

    companion object {

        @JvmField
        val ARG_TYPE = "ContextMenuBottomSheet" + ".args.type"
        @JvmField
        val ARG_MENU_ID = "ContextMenuBottomSheet" + ".args.menuId"
        @JvmField
        val ARG_TITLE = "ContextMenuBottomSheet" + ".args.title"
        @JvmField
        val ARG_TITLE_RES =
            "ContextMenuBottomSheet" + ".args.titleRes"
        @JvmField
        val ARG_ITEM = "ContextMenuBottomSheet" + ".args.item"
    }
}
