/*
 * Pairs a target type string with an amount, compared by value on both fields; as Goal's
 * goalTarget it takes part in that class's equality and hash, so two goals match only when their
 * targets do.
 */
package io.wondrous.sns.data.model.goals

class GoalTarget(val type: String, val amount: Int) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is GoalTarget) {
            return false
        }

        if (type != other.type) return false
        if (amount != other.amount) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + amount
        return result
    }

    override fun toString(): String {
        return "GoalTarget(type=$type, amount=$amount)"
    }
}
