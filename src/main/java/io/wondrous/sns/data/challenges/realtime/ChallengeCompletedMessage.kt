/*
 * Realtime message on the challenges channel reporting that the challenge with challengeId
 * completed.
 */
package io.wondrous.sns.data.challenges.realtime

import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class ChallengeCompletedMessage(
    val challengeId: String
) : ChallengesRealtimeMessage {

    override val type = MessageType.CHALLENGE_COMPLETED

    /**
     * Same IGNORE action as the progress-changed message.
     */
    override val unsupportedFeatureAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE
}
