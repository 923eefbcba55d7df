/*
 * Wraps a Profile with optional streamer extras (counters, balance, level profile, top gifters and
 * social media), each null unless supplied; @JvmField exposes them to Java as plain fields.
 */
package io.wondrous.sns.data.model.metadata

import io.wondrous.sns.data.economy.CurrencyBalance
import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.model.ProfilePhoto
import io.wondrous.sns.data.model.SnsCounters
import io.wondrous.sns.data.model.SnsUserDetails
import io.wondrous.sns.data.model.SocialMediaInfo
import io.wondrous.sns.data.model.TopGifter
import io.wondrous.sns.data.model.levels.UserLevelProfile

// All user details are delegated to the wrapped profile.
data class StreamerProfile(
    val profile: Profile,
    @JvmField val counts: SnsCounters? = null,
    @JvmField val balance: CurrencyBalance? = null,
    @JvmField val userLevelProfile: UserLevelProfile? = null,
    @JvmField val leaderboardItems: List<TopGifter>? = null,
    @JvmField val socialMedia: List<SocialMediaInfo>? = null
) : SnsUserDetails by profile {

    /**
     * Fixed at construction, and a null profileImages becomes an empty list. As a body property it
     * is left out of equals and hashCode, and copy recomputes it.
     */
    @JvmField
    val photos: List<ProfilePhoto> = profile.profileImages ?: emptyList()

    /**
     * This captures the profile's displayName value once, when the object is built.
     */
    override val displayName: String? = profile.displayName

    /**
     * Read through profile.relations on each access, so it follows the wrapped profile rather than
     * a captured value.
     */
    val isFollowing: Boolean
        get() = profile.relations.following
}
