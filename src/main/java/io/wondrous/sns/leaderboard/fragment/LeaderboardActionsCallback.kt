/*
 * Contract for reacting to a user picked by id, an item picked, and an item's checked toggle.
 */
package io.wondrous.sns.leaderboard.fragment

import io.wondrous.sns.leaderboard.fragment.model.LeaderboardItem

interface LeaderboardActionsCallback {

    fun onUserClicked(tmgUserId: String)

    fun onItemClicked(item: LeaderboardItem.Item)

    fun onItemToggled(item: LeaderboardItem.Item, checked: Boolean)

}
