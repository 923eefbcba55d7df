/*
 * Defines the read-only profile of a user that callers consume: identity, demographics, status
 * flags, relations, badges and broadcast details. observeChanges emits one updated snapshot of the
 * same type.
 */
package io.wondrous.sns.data.model

import io.reactivex.Single

interface SnsUserDetails {
    val networkUserId: String
    val socialNetwork: SnsSocialNetwork
    val tmgUserId: String
    val snsUser: SnsUser
    val firstName: String?
    val fullName: String?
    val displayName: String?
    val age: Int?
    val gender: Gender?
    val state: String?
    val city: String?
    val country: String?
    val avatarUrl: String?
    val profileUrl: String?
    val isVerified: Boolean
    val isTopStreamer: Boolean
    val isTopGifter: Boolean
    val isNew: Boolean
    val isPromoted: Boolean
    val relations: SnsRelations
    val verificationBadges: List<SnsVerificationBadge>
    val badgeTier: SnsBadgeTier
    val broadcastDetails: SnsUserBroadcastDetails?

    fun observeChanges(): Single<SnsUserDetails>

    companion object {

        // Gives the id of the most recent broadcast only when that broadcast is active. It is null
        // when the details or the broadcast are missing, or the broadcast is inactive.
        val SnsUserDetails.activeBroadcastId: String?
            @JvmStatic
            get() = this.broadcastDetails?.mostRecentBroadcast?.takeIf { it.isActive }?.id
    }

    /**
     * Built from the social network's name and networkUserId ("network:user:id"); tmgUserId plays
     * no part.
     */
    val userId: String
        get() = TmgUserId(socialNetwork.name, networkUserId).toKey()
}
