/*
 * Rematch statuses, each paired with the lowercase string kept as its apiValue.
 */
package io.wondrous.sns.data.model.battles

enum class BattleRematchStatus(val apiValue: String) {
    UNKNOWN("unknown"),
    RESET("reset"),
    REQUESTED("requested"),
    ACCEPTED("accepted"),
    DECLINED("declined");

    companion object
}
