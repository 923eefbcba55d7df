/*
 * Single shared tools menu entry for items, routed to NavigationRoute.ITEMS with a fixed title and
 * icon.
 */
package io.wondrous.sns.toolsmenu

import de.renmezo.calrivex.R
import io.wondrous.sns.toolsmenu.navigation.NavigationRoute

object Items : GenericItem(
    titleStringResource = R.string.sns_items,
    iconDrawableResource = R.drawable.sns_ic_items_32dp,
    navigationRoute = NavigationRoute.ITEMS
)
