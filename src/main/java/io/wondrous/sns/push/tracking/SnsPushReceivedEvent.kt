/*
 * Event for a received push. It records whether it was displayed, whether notifications are
 * enabled, and nullable channel settings. Its reported name differs from its display name.
 */
package io.wondrous.sns.push.tracking

internal data class SnsPushReceivedEvent(
    override val pushType: String,
    val pushName: String?,
    val displayed: Boolean,
    val notificationsEnabled: Boolean,
    val channelId: String?,
    val importance: Int?,
    val hasUserSetImportance: Boolean?,
    val canBypassDnd: Boolean?,
    val canShowBadge: Boolean?,
    val hasUserSetSound: Boolean?
) : SnsPushEvent() {

    override val name: String
        get() = "SnsPushDisplayedEvent"

    override val displayName: String
        get() = "Push Notification Displayed"
}
