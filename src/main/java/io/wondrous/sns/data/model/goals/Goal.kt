/*
 * Models a goal with an optional target, a mutable progress count and an action defaulting to
 * NONE, compared by value over all five fields.
 */
package io.wondrous.sns.data.model.goals

class Goal(val id: String, val title: String?, val goalTarget: GoalTarget?, var amountReached: Int,
    var action: GoalAction = GoalAction.NONE) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Goal) {
            return false
        }

        if (id != other.id) return false
        if (title != other.title) return false
        if (goalTarget != other.goalTarget) return false
        if (amountReached != other.amountReached) return false
        if (action != other.action) return false

        return true
    }

    /**
     * Combines the five fields with the usual 31 multiplier, null fields counting as 0; since
     * amountReached and action are vars, changing them changes the hash of a Goal already stored
     * in a hash-based collection.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + (goalTarget?.hashCode() ?: 0)
        result = 31 * result + amountReached
        result = 31 * result + action.hashCode()
        return result
    }

    override fun toString(): String {
        return "Goal(id=$id, title=$title, goalTarget=$goalTarget, amountReached=$amountReached, action=$action)"
    }

}
