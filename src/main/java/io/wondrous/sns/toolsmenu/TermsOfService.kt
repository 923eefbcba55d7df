/*
 * Tools menu entry routed to TERMS_OF_SERVICE that carries a url; its title and icon stay fixed
 * whatever the url is.
 */
package io.wondrous.sns.toolsmenu

import de.renmezo.calrivex.R
import io.wondrous.sns.toolsmenu.navigation.NavigationRoute

data class TermsOfService(
    val url: String
) : GenericItem(
    titleStringResource = R.string.sns_guidelines_terms_of_service,
    iconDrawableResource = R.drawable.sns_ic_tos_32dp,
    navigationRoute = NavigationRoute.TERMS_OF_SERVICE
)
