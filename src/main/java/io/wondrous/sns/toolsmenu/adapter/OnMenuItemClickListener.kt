/*
 * Callback that each tools-menu view holder calls with the clicked item, its navigation route and
 * its adapter position.
 */
package io.wondrous.sns.toolsmenu.adapter

import io.wondrous.sns.toolsmenu.ToolsMenuItem
import io.wondrous.sns.toolsmenu.navigation.NavigationRoute

internal interface OnMenuItemClickListener {
    fun onMenuItemClick(item: ToolsMenuItem, route: NavigationRoute, position: Int)
}
