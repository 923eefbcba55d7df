/*
 * Enumerates the boost kinds a ConsumablesProduct records in its boostType field.
 */
package io.wondrous.sns.data.consumables

enum class ConsumablesBoostType {
    FLAT,
    TIMED,
    NOT_DEFINED,
}
