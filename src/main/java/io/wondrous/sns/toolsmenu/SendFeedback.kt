/*
 * Tools menu entry routed to SEND_FEEDBACK that carries a network user id and a destination
 * string; neither value affects the title or icon.
 */
package io.wondrous.sns.toolsmenu

import de.renmezo.calrivex.R
import io.wondrous.sns.toolsmenu.navigation.NavigationRoute

data class SendFeedback(
    val networkUserId: String,
    val destination: String
) : GenericItem(
    titleStringResource = R.string.sns_live_tools_menu_send_feedback,
    iconDrawableResource = R.drawable.sns_ic_send_feedback_32dp,
    navigationRoute = NavigationRoute.SEND_FEEDBACK
)
