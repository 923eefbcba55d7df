/*
 * Snapshot of a notification channel's settings; every field is nullable and defaults to null when
 * it is unknown.
 */
package io.wondrous.sns.push.notification

internal data class NotificationChannelStatus(
    val channelId: String? = null,
    val importance: Int? = null,
    val hasUserSetImportance: Boolean? = null,
    val canBypassDnd: Boolean? = null,
    val canShowBadge: Boolean? = null,
    val hasUserSetSound: Boolean? = null
)
