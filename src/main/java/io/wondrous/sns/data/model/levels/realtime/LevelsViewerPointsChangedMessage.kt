/*
 * Reports a viewer's new points. Unlike the streamer variant, previousPoints is required, and an
 * optional broadcastId can be attached. The type is always LEVELS_VIEWER_XP_CHANGED.
 */
package io.wondrous.sns.data.model.levels.realtime

import io.wondrous.sns.data.model.MessageReferenceType
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class LevelsViewerPointsChangedMessage(
    val newPoints: Long,
    val previousPoints: Long,
    val incompatibleAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE,
    val reference: MessageReferenceType = MessageReferenceType.UNKNOWN,
    val broadcastId: String? = null
) : LevelsRealtimeMessage {
    override val channelName: String get() = "levels"

    override val type: MessageType = MessageType.LEVELS_VIEWER_XP_CHANGED

    override val unsupportedFeatureAction: UnsupportedFeatureAction get() {
        return incompatibleAction
    }
}
