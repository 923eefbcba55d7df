/*
 * Tools menu entry routed to PARTNER_POLICY that carries a url; as data classes, two entries with
 * the same url compare equal.
 */
package io.wondrous.sns.toolsmenu

import de.renmezo.calrivex.R
import io.wondrous.sns.toolsmenu.navigation.NavigationRoute

data class PartnerPolicy(
    val url: String
) : GenericItem(
    titleStringResource = R.string.sns_live_onboarding_nue_partner_policy,
    iconDrawableResource = R.drawable.sns_ic_partner_policy_32dp,
    navigationRoute = NavigationRoute.PARTNER_POLICY
)
