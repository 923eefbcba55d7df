/*
 * Fixed set of values for what a user says they are looking for.
 */
package io.wondrous.sns.data.model

enum class LookingFor {
    CHAT,
    DATING,
    FRIENDSHIP,
    HUSBAND,
    NETWORKING,
    NO_STRINGS_ATTACHED,
    SIGNIFICANT_OTHER,
    CASUAL,
    SERIOUS,
}
