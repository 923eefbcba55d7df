/*
 * Reports a streamer's new point total, with the previous total when it is known. No check relates
 * newPoints to previousPoints, so a lower or equal value is accepted. The type is always
 * LEVELS_STREAMER_SP_CHANGED.
 */
package io.wondrous.sns.data.model.levels.realtime

import io.wondrous.sns.data.model.MessageReferenceType
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class LevelsStreamerPointsChangedMessage(
    val newPoints: Long,
    val previousPoints: Long? = null,
    val incompatibleAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE,
    val reference: MessageReferenceType = MessageReferenceType.UNKNOWN
) : LevelsRealtimeMessage {

    override val channelName get() = "levels"

    override val type: MessageType = MessageType.LEVELS_STREAMER_SP_CHANGED

    override val unsupportedFeatureAction get() = incompatibleAction
}
