/*
 * Realtime message that wraps a user warning taken from the JSON key "newWarning".
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

/**
 * Implements TmgRealtimeMessage directly, and channel, type and action fall back to "unknown",
 * UNKNOWN and IGNORE.
 */
data class TmgUserWarningMessage(
    @SerializedName("application")
    override val channelName: String = "unknown",

    @SerializedName("type")
    override val type: MessageType = MessageType.UNKNOWN,

    @SerializedName("incompatibleAction")
    override val unsupportedFeatureAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE,

    @SerializedName("newWarning")
    val userWarning: TmgUserWarning
): TmgRealtimeMessage
