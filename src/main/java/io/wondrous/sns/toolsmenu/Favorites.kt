/*
 * Single shared tools menu entry routed to FAVORITES, titled with the sns_following string and
 * shown with a star icon.
 */
package io.wondrous.sns.toolsmenu

import de.renmezo.calrivex.R
import io.wondrous.sns.toolsmenu.navigation.NavigationRoute

object Favorites : GenericItem(
    titleStringResource = R.string.sns_following,
    iconDrawableResource = R.drawable.sns_ic_favorite_star_32dp,
    navigationRoute = NavigationRoute.FAVORITES
)
