/*
 * Ties each end reason to its API string; NORMAL alone has none (null).
 */
package io.wondrous.sns.data.model.battles

enum class BattleEndReason(val apiValue: String?) {
    NORMAL(null),
    MAINTENANCE("maintenance"),
    UNKNOWN("unknown");

    companion object
}
