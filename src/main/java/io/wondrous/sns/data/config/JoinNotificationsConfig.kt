/*
 * Immutable value holding four independent Boolean flags for join notifications.
 */
package io.wondrous.sns.data.config

data class JoinNotificationsConfig(

    val viewerEnabled: Boolean,

    val bouncerEnabled: Boolean,

    val topGifterEnabled: Boolean,

    val bossVipAnimationsEnabled: Boolean
)
