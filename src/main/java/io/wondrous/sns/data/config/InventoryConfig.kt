package io.wondrous.sns.data.config

/**
 * Read-only view: only getters for how long inventories stay cached, in seconds.
 */
interface InventoryConfig {

    fun getCacheTtlSeconds(): Long

    fun getSelfUserCacheTtlSeconds(): Long
}
