package io.wondrous.sns.data.model

import io.reactivex.Single
import util.TmgUserIds

interface SnsUserDetails {
    val userId: String
    val networkUserId: String
    val socialNetwork: SnsSocialNetwork
    val fullName: String
    val username: String
    val avatarUrl: String
    val profileUrl: String
    val isPrivate: Boolean
    val isFollowing: Boolean
    val status: SnsUser
    val displayName: String
    val isBlocked: Boolean
    val isVerified: Boolean
    val level: Int?
    val bio: String
    val location: String
    val broadcastDetails: SnsUserBroadcastDetails?
    val gender: Gender
    val relations: SnsRelations
    val verificationBadges: List<SnsVerificationBadge>
    val badgeTier: SnsBadgeTier
    val state: String
    val isOnline: Boolean

    fun observeChanges(): Single<SnsUserDetails>

    companion object {

        // Null when broadcast details or the most recent broadcast are missing, or that broadcast
        // is not active.
        val SnsUserDetails.activeBroadcastId: String?
            @JvmStatic
            get() = this.broadcastDetails?.mostRecentBroadcast?.takeIf { it.isActive }?.id
    }

    /**
     * Built from networkUserId and the social network's name; userId plays no part.
     */
    fun getTmgUserId(): String {
        return TmgUserIds.getTmgUserId(networkUserId, socialNetwork.name())
    }
}
