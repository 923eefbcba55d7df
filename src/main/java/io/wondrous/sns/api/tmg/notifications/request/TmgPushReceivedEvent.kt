package io.wondrous.sns.api.tmg.notifications.request

import ge.b_2

/**
 * Not an event body itself; it is nested inside TmgPushReceivedEventBody. Only
 * notificationsEnabled is required, and every other field may be null.
 */
data class TmgPushReceivedEvent(
    @b_2("notificationsEnabled") private val notificationsEnabled: Boolean,
    @b_2("channelId") private val channelId: String?,
    @b_2("importance") private val importance: Int?,
    @b_2("hasUserSetImportance") private val hasUserSetImportance: Boolean?,
    @b_2("canBypassDnd") private val canBypassDnd: Boolean?,
    @b_2("canShowBadge") private val canShowBadge: Boolean?,
    @b_2("hasUserSetSound") private val hasUserSetSound: Boolean?
)
