/*
 * Reports a viewer's new Level, with an optional previous level. It matches the streamer level
 * message but has no init check, so a previousLevel equal to or above newLevel is still
 * constructed.
 */
package io.wondrous.sns.data.model.levels.realtime

import io.wondrous.sns.data.model.MessageReferenceType
import io.wondrous.sns.data.model.levels.Level
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class LevelsViewerLevelChangedMessage(
    val newLevel: Level,
    val previousLevel: Level? = null,
    val incompatibleAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE,
    val reference: MessageReferenceType = MessageReferenceType.UNKNOWN
) : LevelsRealtimeMessage {

    override val channelName get() = "levels"

    override val type: MessageType = MessageType.LEVELS_VIEWER_LEVEL_CHANGED

    override val unsupportedFeatureAction get() = incompatibleAction
}
