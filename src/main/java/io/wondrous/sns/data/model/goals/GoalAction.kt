package io.wondrous.sns.data.model.goals

/**
 * What a goal update did to the goal; NONE for a plain read.
 */
enum class GoalAction {
    NONE,
    CREATE,
    UPDATE,
    SUCCESSFUL,
    CANCEL
}
