/*
 * Describes a goals broadcast feature: a Goal plus the feature type string and the action to take
 * when the feature is unsupported. Equality, hashing and toString are written by hand over these
 * three fields, so two features match only when their goals, including amountReached and action,
 * also match.
 */
package io.wondrous.sns.data.model.goals

import io.wondrous.sns.data.model.metadata.SnsBroadcastFeature
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

class SnsGoalsFeature(val goal: Goal, override val type: String, override val unsupportedAction: UnsupportedFeatureAction) : SnsBroadcastFeature {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is SnsGoalsFeature) {
            return false
        }

        if (goal != other.goal) return false
        if (type != other.type) return false
        if (unsupportedAction != other.unsupportedAction) return false

        return true
    }

    override fun hashCode(): Int {
        var result = goal.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + unsupportedAction.hashCode()
        return result
    }

    override fun toString(): String {
        return "SnsGoalsFeature(goal=$goal, type=$type, unsupportedAction=$unsupportedAction)"
    }

}
