/*
 * Reports a streamer's move to a new Level, with the previous level when it is known. Construction
 * fails unless the new level ranks above the previous one.
 */
package io.wondrous.sns.data.model.levels.realtime

import io.wondrous.sns.data.model.MessageReferenceType
import io.wondrous.sns.data.model.levels.Level
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class LevelsStreamerLevelChangedMessage(
    val newLevel: Level,
    val previousLevel: Level? = null,
    val incompatibleAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE,
    val reference: MessageReferenceType = MessageReferenceType.UNKNOWN
) : LevelsRealtimeMessage {

    /**
     * check throws IllegalStateException when compareTo returns zero or less, so an equal level
     * also fails; a null previousLevel skips the check.
     */
    init {
        // a streamer's level may only go up
        previousLevel?.let { check(newLevel.compareTo(it) > 0) }
    }

    /**
     * Declared in the body, so equals, hashCode and copy leave it out.
     */
    override val type: MessageType = MessageType.LEVELS_STREAMER_LEVEL_CHANGED

    override val channelName get() = "levels"

    override val unsupportedFeatureAction get() = incompatibleAction
}
