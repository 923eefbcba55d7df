/*
 * Tools menu entry for challenges; newChallengesQuantity is passed on as the base item's quantity,
 * so 3 new challenges gives a quantity of 3.
 */
package io.wondrous.sns.toolsmenu

import de.renmezo.calrivex.R
import io.wondrous.sns.toolsmenu.navigation.NavigationRoute

data class Challenges(
    val newChallengesQuantity: Int
) : GenericItem(
    titleStringResource = R.string.sns_challenges,
    iconDrawableResource = R.drawable.sns_ic_challenges_32dp_gray,
    navigationRoute = NavigationRoute.CHALLENGES,
    quantity = newChallengesQuantity
)
