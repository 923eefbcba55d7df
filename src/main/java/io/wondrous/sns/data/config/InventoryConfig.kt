package io.wondrous.sns.data.config

/**
 * Read-only view: only getters, with no way to change count or limit.
 */
interface InventoryConfig {

    fun getCount(): Long

    fun getLimit(): Long
}
