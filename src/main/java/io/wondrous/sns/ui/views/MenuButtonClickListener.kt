package io.wondrous.sns.ui.views

import android.view.MenuItem

/**
 * Hands an item picked in the streamer's overflow menu to the menu view's button listener, under
 * the item's menu name; an item without a name is not handled.
 */
internal class MenuButtonClickListener(private val menuView: SnsStreamerMenuView) : MenuItem.OnMenuItemClickListener {

    override fun onMenuItemClick(item: MenuItem): Boolean {
        val name = SnsStreamerMenuView.getMenuNameForId(item.itemId) ?: return false
        menuView.onButtonsClickListener?.onButtonClick(name)
        return true
    }
}
