/*
 * Carries a skip-line on/off flag and a minimum participant position in the queue.
 */
package io.wondrous.sns.data.config

data class SkipLineConfig(
    val enabled: Boolean,
    val minParticipantPositionInQueue: Int,
)
