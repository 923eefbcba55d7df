/*
 * Value object for a participant click that pairs the participant's badge info with an optional
 * source group name. Equality and hashing use both fields, so clicks on the same participant from
 * different groups are distinct.
 */
package io.wondrous.sns.chat

import io.wondrous.sns.data.model.BadgeInfo

class ParticipantClickEvent(val participant: BadgeInfo, val sourceGroupName: String?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ParticipantClickEvent) {
            return false
        }
        if (participant != other.participant) {
            return false
        }
        if (sourceGroupName != other.sourceGroupName) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = participant.hashCode()
        // A null group name adds 0, which keeps hashCode consistent with equals treating two null
        // names as equal.
        result = 31 * result + (sourceGroupName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ParticipantClickEvent(participant=$participant, sourceGroupName=$sourceGroupName)"
    }
}
