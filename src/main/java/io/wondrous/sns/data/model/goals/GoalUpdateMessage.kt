/*
 * Carries a goal update as a realtime message on the fixed "goals" channel, pairing the message
 * type with the updated Goal and showing an incompatible-state screen when the feature is
 * unsupported.
 */
package io.wondrous.sns.data.model.goals

import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.RealtimeMessage
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

class GoalUpdateMessage(
        override val type: MessageType,
        val goal: Goal
) : RealtimeMessage {
    override val channelName = "goals"

    override val unsupportedFeatureAction = UnsupportedFeatureAction.INCOMPATIBLE_STATE_SCREEN

    /**
     * Compares only type and goal, because channelName and unsupportedFeatureAction are the same
     * for every instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is GoalUpdateMessage) {
            return false
        }

        if (type != other.type) return false
        if (goal != other.goal) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + goal.hashCode()
        return result
    }

    override fun toString(): String {
        return "GoalUpdateMessage(type=$type, goal=$goal)"
    }

}
