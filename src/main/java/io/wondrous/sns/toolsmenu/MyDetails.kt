/*
 * Single shared tools menu entry routed to MY_DETAILS, titled with the profile edit details
 * string.
 */
package io.wondrous.sns.toolsmenu

import de.renmezo.calrivex.R
import io.wondrous.sns.toolsmenu.navigation.NavigationRoute

object MyDetails : GenericItem(
    titleStringResource = R.string.sns_profile_edit_my_details,
    iconDrawableResource = R.drawable.sns_ic_profile_32dp,
    navigationRoute = NavigationRoute.MY_DETAILS
)
