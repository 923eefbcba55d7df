/*
 * Tools menu entry titled with sns_more that carries a list of ToolsMenuItemType values; the list
 * does not change its title, icon or route.
 */
package io.wondrous.sns.toolsmenu

import de.renmezo.calrivex.R
import io.wondrous.sns.data.config.ToolsMenuItemType
import io.wondrous.sns.toolsmenu.navigation.NavigationRoute

data class Overflow(val items: List<ToolsMenuItemType>) : GenericItem(
    titleStringResource = R.string.sns_more,
    iconDrawableResource = R.drawable.sns_ic_tools_overflow_32dp,
    navigationRoute = NavigationRoute.OVERFLOW
)
