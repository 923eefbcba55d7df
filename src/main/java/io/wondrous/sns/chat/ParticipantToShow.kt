/*
 * Describes a participant to display, with a bouncer flag that defaults to false. JvmOverloads
 * also gives Java callers a one-argument constructor, and equality covers both fields.
 */
package io.wondrous.sns.chat

import io.wondrous.sns.data.model.BadgeInfo

class ParticipantToShow @JvmOverloads constructor(
    val participant: BadgeInfo,
    val isBouncer: Boolean = false
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ParticipantToShow) return false

        if (participant != other.participant) return false
        if (isBouncer != other.isBouncer) return false

        return true
    }

    override fun hashCode(): Int {
        var result = participant.hashCode()
        // The flag adds 1 when true, so the same participant as bouncer and as non-bouncer hashes
        // one apart.
        result = 31 * result + if (isBouncer) 1 else 0
        return result
    }

    override fun toString(): String {
        return "ParticipantToShow(participant=$participant, isBouncer=$isBouncer)"
    }
}
