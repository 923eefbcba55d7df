/*
 * A base BadgeInfo for chat participants that pins each member it overrides to a fixed answer: a
 * constant, null, a hash-derived id, or a thrown exception. Every override is final, so subclasses
 * cannot change any of them.
 */
package io.wondrous.sns.data.model

import io.reactivex.Single

abstract class SnsChatParticipantImpl : BadgeInfo {
    /**
     * The id is the object's hash code as decimal text, so it is only as unique and stable as
     * hashCode; two instances with the same hash share an id.
     */
    final override fun getUserId(): String {
        return hashCode().toString()
    }

    final override fun isVerified(): Boolean {
        return false
    }

    final override fun getFirstName(): String {
        return ""
    }

    /**
     * observeChanges always throws UnsupportedOperationException, so callers must never invoke it
     * here.
     */
    final override fun observeChanges(): Single<BadgeInfo> {
        throw UnsupportedOperationException()
    }

    /**
     * No stable id, full name or avatar are given, so callers must handle these nulls.
     */
    final override fun getStableId(): String? {
        return null
    }

    final override fun getFullName(): String? {
        return null
    }

    final override fun getAvatarUrl(): String? {
        return null
    }

    final override fun isBroadcaster(): Boolean {
        return false
    }

    final override fun isModerator(): Boolean {
        return false
    }

    final override fun isFollowing(): Boolean {
        return false
    }

    final override fun getBadgeTierName(): String? {
        return null
    }

    final override fun hasBadge(key: String): Boolean {
        return false
    }

    /**
     * Every badge type maps to TIER_NONE, which agrees with hasBadge returning false for any key.
     */
    final override fun getBadgeTier(badgeType: String): SnsBadgeTier {
        return SnsBadgeTier.TIER_NONE
    }

    final override fun isPrivate(): Boolean {
        return false
    }
}
