/*
 * Contract for feed view-holder display switches. It has one boolean getter per feature plus a
 * card decoration style, with setters for all of them except the polls icon. View holders read
 * these values, and other code can change them at runtime.
 */
package io.wondrous.sns.feed2

import io.wondrous.sns.data.model.feed.FeedCardDecorationStyle

/**
 * Use this to inject feature flags and dynamic values that feed ViewHolders and relevant descriptors
 * need to know about.
 */
interface LiveFeedViewHolderConfig {
    fun isStreamDescriptionsEnabled(): Boolean
    fun setStreamDescriptionsEnabled(value: Boolean)
    fun isStreamerAgeEnabled(): Boolean
    fun setStreamerAgeEnabled(value: Boolean)
    fun isTopStreamerEnabled(): Boolean
    fun setTopStreamerEnabled(value: Boolean)
    fun isTopGifterEnabled(): Boolean
    fun setTopGifterEnabled(value: Boolean)
    fun isVsIconEnabled(): Boolean
    fun setVsIconEnabled(value: Boolean)
    fun isBattleTagEnabled(): Boolean
    fun setBattleTagEnabled(value: Boolean)
    fun isNextDateDecorationEnabled(): Boolean
    fun setNextDateDecorationEnabled(value: Boolean)
    fun isBlindDateDecorationEnabled(): Boolean
    fun setBlindDateDecorationEnabled(value: Boolean)
    fun isDateNightDecorationEnabled(): Boolean
    fun setDateNightDecorationEnabled(value: Boolean)
    /**
     * This is the only switch with no paired setter, so each implementer decides how it is fixed;
     * the default implementation sets it only at construction.
     */
    fun isPollsIconEnabled(): Boolean
    fun isFeaturedDecorationEnabled(): Boolean
    fun setFeaturedDecorationEnabled(value: Boolean)
    fun isRecommendedIndicatorEnabled(): Boolean
    fun setRecommendedIndicatorEnabled(value: Boolean)
    fun isDistanceDisplayEnabled(): Boolean
    fun setDistanceDisplayEnabled(value: Boolean)
    fun isFavoritesManagementEnabled(): Boolean
    fun setFavoritesManagementEnabled(enabled: Boolean)
    fun isNextGuestDecorationEnabled(): Boolean
    fun setNextGuestDecorationEnabled(enabled: Boolean)
    /**
     * Returns a non-null style, and callers choose among styles instead of toggling a boolean.
     */
    fun getFeedCardDecorationStyle(): FeedCardDecorationStyle
    fun setFeedCardDecorationStyle(style: FeedCardDecorationStyle)
}
