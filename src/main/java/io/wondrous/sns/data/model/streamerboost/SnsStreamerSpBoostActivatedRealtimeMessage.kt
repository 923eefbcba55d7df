/*
 * Realtime message on the levels channel holding a boost's duration, sku and profile, with a
 * message type chosen by the caller.
 */
package io.wondrous.sns.data.model.streamerboost

import io.wondrous.sns.data.model.Profile
import io.wondrous.sns.data.model.levels.realtime.LevelsRealtimeMessage
import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class SnsStreamerSpBoostActivatedRealtimeMessage(
    val boostDuration: Long = 0,
    val sku: String,
    val profile: Profile,
    override val type: MessageType,
    val incompatibleAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE
) : LevelsRealtimeMessage {

    /**
     * Declared outside the constructor, so data-class equality and copy ignore it.
     */
    override val channelName: String
        get() = "levels"

    /**
     * Returns the incompatibleAction given at construction, which defaults to IGNORE.
     */
    override val unsupportedFeatureAction: UnsupportedFeatureAction
        get() = incompatibleAction
}
