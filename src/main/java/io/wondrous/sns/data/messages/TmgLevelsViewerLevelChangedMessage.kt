/*
 * Describes a realtime event in which a viewer's level changes. It has the same fields and JSON
 * keys as the streamer level message but is tagged as a viewer event.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName

import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

class TmgLevelsViewerLevelChangedMessage(
    @SerializedName("now")
    val newLevelId: String,
    @SerializedName("previous")
    val previousLevelId: String? = null,
    @SerializedName("incompatibleAction")
    override val unsupportedFeatureAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE,
    @SerializedName("reference")
    val reference: String? = null,
) : TmgLevelsRealtimeMessage {
    /**
     * This tag is the only thing that separates the message from its streamer counterpart.
     */
    override val type: MessageType = MessageType.LEVELS_VIEWER_LEVEL_CHANGED
}
