/*
 * Passes a menu item click to each listener in insertion order and stops at the first one that
 * returns true.
 */
package io.wondrous.sns.ui.views.menu

import android.view.MenuItem

import java.util.LinkedHashSet

internal class OnMenuItemCompositeClickListener : MenuItem.OnMenuItemClickListener {
    val listeners = LinkedHashSet<MenuItem.OnMenuItemClickListener>()

    override fun onMenuItemClick(item: MenuItem) = listeners.any { it.onMenuItemClick(item) }
}
