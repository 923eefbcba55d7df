/*
 * Describes a realtime event in which a viewer's point total changes. The new total under "now" is
 * required, and the earlier total under "previous" is optional.
 */
package io.wondrous.sns.data.messages

import com.google.gson.annotations.SerializedName

import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

class TmgLevelsViewerPointsChangedMessage(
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
     * This is the viewer counterpart of the streamer points tag.
     */
    override val type: MessageType = MessageType.LEVELS_VIEWER_XP_CHANGED
}
