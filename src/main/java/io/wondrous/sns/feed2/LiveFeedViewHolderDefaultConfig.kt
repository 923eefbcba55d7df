/*
 * Plain mutable holder implementing the feed view-holder config. Every flag defaults to false and
 * the decoration style defaults to FRAME. Each interface getter returns its backing field, and
 * each setter overwrites that field. The fields are public JVM fields, so Java code may read or
 * write them directly, with the same effect as the methods. Equality, hashing and the string form
 * cover all sixteen values, which keeps equal instances at equal hashes.
 */
package io.wondrous.sns.feed2

import io.wondrous.sns.data.model.feed.FeedCardDecorationStyle

/**
 * Named arguments let callers switch on only the flags they need. For example,
 * LiveFeedViewHolderDefaultConfig(isTopGifterEnabled = true) leaves the other fourteen flags false
 * and the style at FRAME.
 */
class LiveFeedViewHolderDefaultConfig(
    @JvmField var isStreamDescriptionsEnabled: Boolean = false,
    @JvmField var isStreamerAgeEnabled: Boolean = false,
    @JvmField var isTopStreamerEnabled: Boolean = false,
    @JvmField var isTopGifterEnabled: Boolean = false,
    @JvmField var isVsIconEnabled: Boolean = false,
    @JvmField var isBattleTagEnabled: Boolean = false,
    @JvmField var isNextDateDecorationEnabled: Boolean = false,
    @JvmField var isBlindDateDecorationEnabled: Boolean = false,
    @JvmField var isDateNightDecorationEnabled: Boolean = false,
    @JvmField val isPollsIconEnabled: Boolean = false,
    @JvmField var isFeaturedDecorationEnabled: Boolean = false,
    @JvmField var isRecommendedIndicatorEnabled: Boolean = false,
    @JvmField var isDistanceDisplayEnabled: Boolean = false,
    @JvmField var isFavoritesManagementEnabled: Boolean = false,
    @JvmField var isNextGuestDecorationEnabled: Boolean = false,
    @JvmField var feedCardDecorationStyle: FeedCardDecorationStyle = FeedCardDecorationStyle.FRAME
) : LiveFeedViewHolderConfig {

    override fun isStreamDescriptionsEnabled() = isStreamDescriptionsEnabled

    /**
     * A setter call and a direct field write are interchangeable. Neither validates nor notifies
     * anyone, so readers see the change only on their next read.
     */
    override fun setStreamDescriptionsEnabled(value: Boolean) {
        isStreamDescriptionsEnabled = value
    }

    override fun isStreamerAgeEnabled() = isStreamerAgeEnabled

    override fun setStreamerAgeEnabled(value: Boolean) {
        isStreamerAgeEnabled = value
    }

    override fun isTopStreamerEnabled() = isTopStreamerEnabled

    override fun setTopStreamerEnabled(value: Boolean) {
        isTopStreamerEnabled = value
    }

    override fun isTopGifterEnabled() = isTopGifterEnabled

    override fun setTopGifterEnabled(value: Boolean) {
        isTopGifterEnabled = value
    }

    override fun isVsIconEnabled() = isVsIconEnabled

    override fun setVsIconEnabled(value: Boolean) {
        isVsIconEnabled = value
    }

    override fun isBattleTagEnabled() = isBattleTagEnabled

    override fun setBattleTagEnabled(value: Boolean) {
        isBattleTagEnabled = value
    }

    override fun isNextDateDecorationEnabled() = isNextDateDecorationEnabled

    override fun setNextDateDecorationEnabled(value: Boolean) {
        isNextDateDecorationEnabled = value
    }

    override fun isBlindDateDecorationEnabled() = isBlindDateDecorationEnabled

    override fun setBlindDateDecorationEnabled(value: Boolean) {
        isBlindDateDecorationEnabled = value
    }

    override fun isDateNightDecorationEnabled() = isDateNightDecorationEnabled

    override fun setDateNightDecorationEnabled(value: Boolean) {
        isDateNightDecorationEnabled = value
    }

    /**
     * Backed by a val with no setter, so the value chosen at construction holds for the whole life
     * of the instance.
     */
    override fun isPollsIconEnabled() = isPollsIconEnabled

    override fun isFeaturedDecorationEnabled() = isFeaturedDecorationEnabled

    override fun setFeaturedDecorationEnabled(value: Boolean) {
        isFeaturedDecorationEnabled = value
    }

    override fun isRecommendedIndicatorEnabled() = isRecommendedIndicatorEnabled

    override fun setRecommendedIndicatorEnabled(value: Boolean) {
        isRecommendedIndicatorEnabled = value
    }

    override fun isDistanceDisplayEnabled() = isDistanceDisplayEnabled

    override fun setDistanceDisplayEnabled(value: Boolean) {
        isDistanceDisplayEnabled = value
    }

    override fun isFavoritesManagementEnabled() = isFavoritesManagementEnabled

    override fun setFavoritesManagementEnabled(enabled: Boolean) {
        isFavoritesManagementEnabled = enabled
    }

    override fun isNextGuestDecorationEnabled() = isNextGuestDecorationEnabled

    override fun setNextGuestDecorationEnabled(enabled: Boolean) {
        isNextGuestDecorationEnabled = enabled
    }

    /**
     * Returns FRAME when the constructor argument was omitted.
     */
    override fun getFeedCardDecorationStyle() = feedCardDecorationStyle

    /**
     * Replaces the style outright, and the next getFeedCardDecorationStyle call returns the new
     * value.
     */
    override fun setFeedCardDecorationStyle(style: FeedCardDecorationStyle) {
        feedCardDecorationStyle = style
    }

    /**
     * The identity check short-circuits self-comparison. The remaining branches compare all
     * sixteen values in declaration order and return false at the first mismatch, so every field,
     * including the fixed polls flag, takes part.
     */
    override fun equals(other: Any?) = when {
        this === other -> true
        other !is LiveFeedViewHolderDefaultConfig -> false
        isStreamDescriptionsEnabled != other.isStreamDescriptionsEnabled -> false
        isStreamerAgeEnabled != other.isStreamerAgeEnabled -> false
        isTopStreamerEnabled != other.isTopStreamerEnabled -> false
        isTopGifterEnabled != other.isTopGifterEnabled -> false
        isVsIconEnabled != other.isVsIconEnabled -> false
        isBattleTagEnabled != other.isBattleTagEnabled -> false
        isNextDateDecorationEnabled != other.isNextDateDecorationEnabled -> false
        isBlindDateDecorationEnabled != other.isBlindDateDecorationEnabled -> false
        isDateNightDecorationEnabled != other.isDateNightDecorationEnabled -> false
        isPollsIconEnabled != other.isPollsIconEnabled -> false
        isFeaturedDecorationEnabled != other.isFeaturedDecorationEnabled -> false
        isRecommendedIndicatorEnabled != other.isRecommendedIndicatorEnabled -> false
        isDistanceDisplayEnabled != other.isDistanceDisplayEnabled -> false
        isFavoritesManagementEnabled != other.isFavoritesManagementEnabled -> false
        isNextGuestDecorationEnabled != other.isNextGuestDecorationEnabled -> false
        feedCardDecorationStyle != other.feedCardDecorationStyle -> false
        else -> true
    }

    /**
     * Folds the fifteen flags in as 1 or 0, multiplying the running value by 31 before each
     * addition, then adds the style's hash. Example: with only isFavoritesManagementEnabled true,
     * the value is 1 after that flag, 31 after the next, and finally 961 plus the style's hash.
     * With many flags true the Int wraps silently. Most fields are mutable, so the hash shifts
     * after any setter call; an instance held in a hash set or used as a map key should not be
     * changed while stored.
     */
    override fun hashCode(): Int {
        var result = if (isStreamDescriptionsEnabled) 1 else 0
        result = (31*result) + (if (isStreamerAgeEnabled) 1 else 0)
        result = (31*result) + (if (isTopStreamerEnabled) 1 else 0)
        result = (31*result) + (if (isTopGifterEnabled) 1 else 0)
        result = (31*result) + (if (isVsIconEnabled) 1 else 0)
        result = (31*result) + (if (isBattleTagEnabled) 1 else 0)
        result = (31*result) + (if (isNextDateDecorationEnabled) 1 else 0)
        result = (31*result) + (if (isBlindDateDecorationEnabled) 1 else 0)
        result = (31*result) + (if (isDateNightDecorationEnabled) 1 else 0)
        result = (31*result) + (if (isPollsIconEnabled) 1 else 0)
        result = (31*result) + (if (isFeaturedDecorationEnabled) 1 else 0)
        result = (31*result) + (if (isRecommendedIndicatorEnabled) 1 else 0)
        result = (31*result) + (if (isDistanceDisplayEnabled) 1 else 0)
        result = (31*result) + (if (isFavoritesManagementEnabled) 1 else 0)
        result = (31*result) + (if (isNextGuestDecorationEnabled) 1 else 0)
        // The style enters last, so two configs with identical flags get different hashes only
        // when their styles' hashes differ.
        result = (31*result) + feedCardDecorationStyle.hashCode()
        return result
    }

    /**
     * Lists all sixteen fields by name and current value, in constructor order.
     */
    override fun toString() = "LiveFeedViewHolderDefaultConfig(isStreamDescriptionsEnabled=$isStreamDescriptionsEnabled, " +
            "isStreamerAgeEnabled=$isStreamerAgeEnabled, isTopStreamerEnabled=$isTopStreamerEnabled, " +
            "isTopGifterEnabled=$isTopGifterEnabled, isVsIconEnabled=$isVsIconEnabled, " +
            "isBattleTagEnabled=$isBattleTagEnabled, isNextDateDecorationEnabled=$isNextDateDecorationEnabled, " +
            "isBlindDateDecorationEnabled=$isBlindDateDecorationEnabled, " +
            "isDateNightDecorationEnabled=$isDateNightDecorationEnabled, " +
            "isPollsIconEnabled=$isPollsIconEnabled, isFeaturedDecorationEnabled=$isFeaturedDecorationEnabled, " +
            "isRecommendedIndicatorEnabled=$isRecommendedIndicatorEnabled, " +
            "isDistanceDisplayEnabled=$isDistanceDisplayEnabled, " +
            "isFavoritesManagementEnabled=$isFavoritesManagementEnabled, " +
            "isNextGuestDecorationEnabled=$isNextGuestDecorationEnabled, " +
            "feedCardDecorationStyle=$feedCardDecorationStyle)"
}
