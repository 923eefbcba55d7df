package io.wondrous.sns.streamerboost

import io.reactivex.Single
import io.wondrous.sns.data.model.BadgeInfo
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.model.SnsBadgeTier
import io.wondrous.sns.data.model.SnsUserDetails.Companion.activeBroadcastId

/**
 * A "chat participant" for a boost activated event.
 */
internal data class SnsSpBoostActivatedChatParticipant(private val profile: Profile, private val chat: SnsSpBoostActivatedChat) : BadgeInfo {
    /**
     * Only the broadcaster flag (the profile's user is live now) comes from the profile; moderator,
     * following, verified and badge values are fixed.
     */
    override fun isBroadcaster(): Boolean = profile.activeBroadcastId != null

    override fun isModerator(): Boolean = false

    override fun isFollowing(): Boolean = false

    override fun isPrivate(): Boolean = false

    /**
     * User id and stable id both return the profile's stable (TMG) user id.
     */
    override fun getUserId(): String = profile.tmgUserId

    override fun getStableId(): String = profile.tmgUserId

    override fun getFirstName(): String? = profile.firstName

    override fun getFullName(): String? = profile.fullName

    override fun isVerified(): Boolean = false

    override fun getAvatarUrl(): String? = profile.avatarUrl

    override fun getBadgeTier(badgeType: String): SnsBadgeTier = SnsBadgeTier.TIER_NONE

    override fun hasBadge(key: String): Boolean = false

    override fun getBadgeTierName(): String? = null

    /**
     * Nothing here changes after construction, so this emits the current instance once and then
     * completes.
     */
    override fun observeChanges(): Single<BadgeInfo> {
        return Single.just(this)
    }
}
