/*
 * Single shared tools menu entry for bouncers; it takes no parameters, so one instance is enough.
 */
package io.wondrous.sns.toolsmenu

import de.renmezo.calrivex.R
import io.wondrous.sns.toolsmenu.navigation.NavigationRoute

object Bouncers : GenericItem(
    titleStringResource = R.string.sns_live_tools_menu_bouncers,
    iconDrawableResource = R.drawable.sns_ic_bouncers_32dp,
    navigationRoute = NavigationRoute.BOUNCERS
)
