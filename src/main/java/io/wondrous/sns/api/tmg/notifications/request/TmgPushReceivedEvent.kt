/*
 * Snapshot of notification settings sent inside a push-received body, with each value written
 * under its listed JSON key.
 */
package io.wondrous.sns.api.tmg.notifications.request

import com.google.gson.annotations.SerializedName

/**
 * Only notificationsEnabled is required; each channel-related setting is nullable, so callers may
 * leave it null.
 */
data class TmgPushReceivedEvent(
    @SerializedName("notificationsEnabled") private val notificationsEnabled: Boolean,
    @SerializedName("channelId") private val channelId: String?,
    @SerializedName("importance") private val importance: Int?,
    @SerializedName("hasUserSetImportance") private val hasUserSetImportance: Boolean?,
    @SerializedName("canBypassDnd") private val canBypassDnd: Boolean?,
    @SerializedName("canShowBadge") private val canShowBadge: Boolean?,
    @SerializedName("hasUserSetSound") private val hasUserSetSound: Boolean?
)
