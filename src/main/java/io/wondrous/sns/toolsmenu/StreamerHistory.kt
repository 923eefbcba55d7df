/*
 * Single shared tools menu entry for stream history, routed to STREAMER_HISTORY; it holds no
 * per-user data.
 */
package io.wondrous.sns.toolsmenu

import de.renmezo.calrivex.R
import io.wondrous.sns.toolsmenu.navigation.NavigationRoute

object StreamerHistory : GenericItem(
    titleStringResource = R.string.sns_stream_history_title,
    iconDrawableResource = R.drawable.sns_ic_stream_history_32dp,
    navigationRoute = NavigationRoute.STREAMER_HISTORY
)
