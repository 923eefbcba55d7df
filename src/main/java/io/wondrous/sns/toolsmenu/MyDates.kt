/*
 * Single shared tools menu entry routed to MY_DATES; it uses the ic_nd_tab_dates icon rather than
 * a 32dp tools icon.
 */
package io.wondrous.sns.toolsmenu

import de.renmezo.calrivex.R
import io.wondrous.sns.toolsmenu.navigation.NavigationRoute

object MyDates : GenericItem(
    titleStringResource = R.string.sns_next_date_my_dates_title,
    iconDrawableResource = R.drawable.ic_nd_tab_dates,
    navigationRoute = NavigationRoute.MY_DATES
)
