/*
 * Declares consumables settings: feature switches, a nullable title, ID lists whose entries may be
 * null, a lookup by category, cooldown seconds and a maximum count.
 */
package io.wondrous.sns.data.config

interface ConsumablesConfig {
    fun isConsumablesEnabled(): Boolean
    fun isConsumableGiftingEnabled(): Boolean
    fun isConsumableAutoUseEnabled(): Boolean
    fun isConsumableStoreVisible(): Boolean
    fun isConsumableRefillEnabled(): Boolean
    fun getConsumablesTitle(): String?
    fun getConsumableIds(): List<String?>
    fun getConsumablesByCategory(category: String?): List<String?>
    fun getConsumableCooldownSeconds(): Int
    fun getConsumableMaxCount(): Int
    fun isConsumableConfirmEnabled(): Boolean
}
