/*
 * Stores SnsMenuItem objects in a plain list that a menu resource can be inflated into. Every add
 * and addSubMenu overload ends in the four-argument form, which builds an item and appends it.
 * reorder later sets each item's order and visibility from a list of ids and sorts the list, which
 * findItem, getItem and size then read. Group, shortcut and intent operations do nothing.
 */
package io.wondrous.sns.ui.views.menu

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.SubMenu

import androidx.annotation.MenuRes

internal open class SnsMenu constructor(
    private val context: Context,
    @MenuRes menuResId: Int = 0
) : Menu {

    /**
     * Kept in insertion order until reorder sorts it. Lookups take the first match, so with
     * duplicate ids only the first item is found or removed.
     */
    internal val items: MutableList<SnsMenuItem> = mutableListOf()

    init {
        // Zero, the default, skips inflation and leaves the menu empty.
        if (menuResId != 0) {
            MenuInflater(context).inflate(menuResId, this)
        }
    }

    override fun findItem(id: Int): SnsMenuItem? = items.firstOrNull { it.itemId == id }

    override fun add(title: CharSequence?) : MenuItem = add(0, 0, 0, title)

    override fun add(titleRes: Int) : MenuItem = add(0, 0, 0, titleRes)

    override fun add(groupId: Int, itemId: Int, order: Int, titleRes: Int) : MenuItem = add(groupId, itemId, order, context.getString(titleRes))

    /**
     * The order argument is only stored on the item, not used for placement: the item is appended
     * at the end until reorder sorts the list.
     */
    override fun add(groupId: Int, itemId: Int, order: Int, title: CharSequence?) : MenuItem {
        return SnsMenuItem(context, groupId, itemId, order, title).also {
            items.add(it)
        }
    }

    override fun addIntentOptions(groupId: Int, itemId: Int, order: Int, caller: ComponentName?, specifics: Array<out Intent>?, intent: Intent?, flags: Int, outSpecificItems: Array<out MenuItem>?): Int = 0

    override fun addSubMenu(title: CharSequence?) = addSubMenu(0, 0, 0, title)

    override fun addSubMenu(titleRes: Int) = addSubMenu(0, 0, 0, titleRes)

    override fun addSubMenu(groupId: Int, itemId: Int, order: Int, titleRes: Int) = addSubMenu(groupId, itemId, order, context.getString(titleRes))

    /**
     * The item gets the SnsSubMenu built from it, and the item, not the submenu, joins the list;
     * the submenu is what the caller gets back.
     */
    override fun addSubMenu(groupId: Int, itemId: Int, order: Int, title: CharSequence?) = SnsMenuItem(context, groupId, itemId, order, title).let {
        SnsSubMenu(context, it).also { sub ->
            it.subMenu = sub
            items.add(it)
        }
    }

    /**
     * Ids missing from the list become hidden with order -1, so they sort ahead of the shown ones.
     * For example, items 5, 7 and 9 with ids [9, 5] get orders 1, -1 and 0, and the list becomes 7
     * (hidden), 9, 5.
     */
    fun reorder(ids: List<Int>) {
        items.forEach {
            val index = ids.indexOf(it.itemId)
            it.visible = index != -1
            it.order = index
        }
        // sortBy is stable, so items with equal order, such as several hidden ones, keep their
        // previous relative order.
        if (items.size > 1) {
            items.sortBy { it.order }
        }
    }

    override fun clear() = items.clear()

    override fun close() = Unit

    override fun getItem(index: Int) = items[index] as MenuItem

    override fun hasVisibleItems() = items.any(SnsMenuItem::isVisible)

    override fun isShortcutKey(keyCode: Int, event: KeyEvent?): Boolean = false

    override fun performIdentifierAction(id: Int, flags: Int): Boolean = false

    override fun performShortcut(keyCode: Int, event: KeyEvent?, flags: Int): Boolean = false

    override fun removeGroup(groupId: Int) = Unit

    /**
     * Removes only the first item with this id; an unknown id changes nothing.
     */
    override fun removeItem(id: Int) {
        findItem(id)?.also(items::remove)
    }

    override fun setGroupCheckable(group: Int, checkable: Boolean, exclusive: Boolean) = Unit

    override fun setGroupEnabled(group: Int, enabled: Boolean) = Unit

    override fun setGroupVisible(group: Int, visible: Boolean) = Unit

    override fun setQwertyMode(isQwerty: Boolean) = Unit

    override fun size() = items.size
}
