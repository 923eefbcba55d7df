package de.renmezo.oasisplayer.oasisui.actionbar

/**
 * Posted by ActionMenu shortly after an item's clickAction ran, so the tap is seen before the menu
 * goes away: closes the menu unless the item asks to keep it open.
 */
class DelayedItemClick(
    private val item: ActionMenuItemData,
    private val menu: ActionMenu
) : Runnable {
    override fun run() {
        if (item.dismissOnClick) {
            menu.dismiss()
        }
    }
}
