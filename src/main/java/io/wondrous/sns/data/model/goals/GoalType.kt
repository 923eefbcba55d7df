/*
 * Maps each goal type constant to the string code it carries.
 */
package io.wondrous.sns.data.model.goals

enum class GoalType(val type: String) {
    DIAMONDS("DMD")
}
