/*
 * Sets the channel name to "challenges" as a default getter, which implementers may override.
 */
package io.wondrous.sns.data.challenges.realtime

import io.wondrous.sns.data.realtime.RealtimeMessage

interface ChallengesRealtimeMessage : RealtimeMessage {

    override val channelName: String
        get() = "challenges"
}
