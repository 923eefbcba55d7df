/*
 * Tools menu entry for the block list, routed to NavigationRoute.BLOCK_LIST.
 */
package io.wondrous.sns.toolsmenu

import de.renmezo.calrivex.R
import io.wondrous.sns.toolsmenu.navigation.NavigationRoute

/**
 * isBlockedUsersListEnabled is carried as data only and does not change the title, icon or route.
 */
data class BlockList(
    val isBlockedUsersListEnabled: Boolean
) : GenericItem(
    titleStringResource = R.string.sns_live_tools_menu_block_list,
    iconDrawableResource = R.drawable.sns_ic_block_32dp,
    navigationRoute = NavigationRoute.BLOCK_LIST
)
