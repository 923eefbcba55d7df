/*
 * Models the rows a leaderboard list can show: user entries for global and contest boards, a
 * contest countdown, a banner and an empty state. Item derives its display fields once, at
 * construction, from the user details passed to it. Its subclasses supply earnings, follow state
 * and the own-user and live flags.
 */
package io.wondrous.sns.leaderboard.fragment.model

import io.wondrous.sns.data.contests.SnsContestStyle
import io.wondrous.sns.data.model.SnsBadgeTier
import io.wondrous.sns.data.model.SnsPillType
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.util.Users

sealed class LeaderboardItem {

    data class Global(
            override val earnings: Long,
            override var isFollowed: Boolean,
            override val isUserMe: Boolean,
            override val userDetails: SnsUserDetails,
            override val isLive: Boolean
    ) : Item(userDetails)

    /**
     * sweetSpot holds the row positions that the winner view holder highlights with swapped
     * colors.
     */
    data class Contest(
            override val earnings: Long,
            override var isFollowed: Boolean,
            override val isUserMe: Boolean,
            override val userDetails: SnsUserDetails,
            override val isLive: Boolean,
            val style: SnsContestStyle,
            val pillType: SnsPillType,
            val sweetSpot: List<Int>
    ) : Item(userDetails)

    data class ContestCountdown(
            val endTimeMs: Long,
            val style: SnsContestStyle
    ) : LeaderboardItem()

    data class Banner(
            val imageUrl: String?,
            val siteUrl: String,
            val style: SnsContestStyle
    ) : LeaderboardItem()

    /**
     * These fields are read once, when the object is built, so they keep the values userDetails
     * had at that moment.
     */
    abstract class Item(userDetails: SnsUserDetails) : LeaderboardItem() {
        val objectId: String = userDetails.tmgUserId
        val username: String? = userDetails.displayName
        val fullName: String? = userDetails.fullName
        val avatarUrl: String? = userDetails.avatarUrl
        val displayName: String? = Users.formatLocation(userDetails)
        val isVerified: Boolean = userDetails.isVerified
        val isVip: Boolean = userDetails.isTopGifter
        val isBroadcaster: Boolean = userDetails.isTopStreamer
        val isModerator: Boolean = userDetails.isTopStreamer
        val badgeTier: SnsBadgeTier? = userDetails.badgeTier

        /**
         * Global and Contest declare isFollowed in their constructors, so changing it alters their
         * equals and hashCode, which the list diff uses to compare contents.
         */
        abstract var isFollowed: Boolean

        abstract val userDetails: SnsUserDetails
        abstract val earnings: Long
        abstract val isUserMe: Boolean
        abstract val isLive: Boolean
    }

    object EmptyState : LeaderboardItem()
}
