/*
 * Single shared tools menu entry for scheduling a show, routed to NavigationRoute.SCHEDULE_SHOW.
 */
package io.wondrous.sns.toolsmenu

import de.renmezo.calrivex.R
import io.wondrous.sns.toolsmenu.navigation.NavigationRoute

object ScheduleShow : GenericItem(
    titleStringResource = R.string.sns_schedule_show,
    iconDrawableResource = R.drawable.sns_schedule_show_32dp,
    navigationRoute = NavigationRoute.SCHEDULE_SHOW
)
