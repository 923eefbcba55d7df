/*
 * Describes a realtime event in which a streamer's level changes. It carries the new level id
 * under "now" and, when present, the earlier id under "previous".
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName

import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

class TmgLevelsStreamerLevelChangedMessage(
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
     * The tag is fixed per class, so consumers can tell a level change apart from the point and
     * boost messages that share the same interface.
     */
    override val type: MessageType = MessageType.LEVELS_STREAMER_LEVEL_CHANGED
}
