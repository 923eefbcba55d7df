/*
 * Internal realtime message reporting a challenge's progress moving from previousAmount to
 * currentAmount.
 */
package io.wondrous.sns.data.challenges.realtime

import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

internal data class ChallengesProgressChangedMessage constructor(
    val challengeId: String,
    val previousAmount: Int,
    val currentAmount: Int
) : ChallengesRealtimeMessage {

    /**
     * Fixed per class, so it never depends on the constructor values.
     */
    override val type = MessageType.CHALLENGES_PROGRESS_CHANGED

    override val unsupportedFeatureAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE
}
