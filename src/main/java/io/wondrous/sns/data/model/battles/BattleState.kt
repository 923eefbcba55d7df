/*
 * Battle lifecycle states, each tied to the lowercase string stored as its apiValue.
 */
package io.wondrous.sns.data.model.battles

enum class BattleState(val apiValue: String) {
    CREATED("created"),
    PENDING("pending"),
    ACTIVE("active"),
    COOLDOWN("cooldown"),
    ENDED("ended"),
    UNKNOWN("unknown");

    companion object
}
