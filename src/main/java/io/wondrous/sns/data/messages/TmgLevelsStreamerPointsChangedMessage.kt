/*
 * Describes a realtime event in which a streamer's point total changes. The new total under "now"
 * is required, while "previous" and "reference" may be absent and stay null.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName

import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

class TmgLevelsStreamerPointsChangedMessage(
    @SerializedName("now")
    val newPoints: Long,
    @SerializedName("previous")
    val previousPoints: Long? = null,
    @SerializedName("reference")
    val reference: String? = null,
    @SerializedName("incompatibleAction")
    override val unsupportedFeatureAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE
) : TmgLevelsRealtimeMessage {
    /**
     * The tag is set once at construction and is not read from any of the JSON keys listed above.
     */
    override val type: MessageType = MessageType.LEVELS_STREAMER_SP_CHANGED
}
