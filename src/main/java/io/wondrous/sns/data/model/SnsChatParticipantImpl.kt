package io.wondrous.sns.data.model

import io.reactivex.Single

/**
 * Every BadgeInfo member here is final, so subclasses cannot change these fixed answers.
 */
abstract class SnsChatParticipantImpl : BadgeInfo {
    final override fun getId(): String {
        // Equal objects share an id, but distinct objects may collide on hashCode.
        return hashCode().toString()
    }

    final override fun isVip(): Boolean {
        return false
    }

    final override fun description(): String {
        return ""
    }

    /**
     * fetchBadge always throws UnsupportedOperationException, so callers must never invoke it
     * here.
     */
    final override fun fetchBadge(): Single<BadgeInfo> {
        throw UnsupportedOperationException()
    }

    final override fun iconUrl(): String? {
        return null
    }

    final override fun getFullName(): String? {
        return null
    }

    final override fun avatarUrl(): String? {
        return null
    }

    final override fun isLive(): Boolean {
        return false
    }

    final override fun isSelected(): Boolean {
        return false
    }

    final override fun isEnabled(): Boolean {
        return false
    }

    final override fun thumbnailUrl(): String? {
        return null
    }

    final override fun hasFeature(key: String): Boolean {
        return false
    }

    final override fun getBadgeTier(badgeType: String): SnsBadgeTier {
        return SnsBadgeTier.TIER_NONE
    }

    final override fun isPrivate(): Boolean {
        return false
    }
}
