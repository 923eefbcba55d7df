/*
 * Supplies inventory cache lifetimes in seconds, reading two integer experiments from the
 * container on each call and widening them to Long.
 */
package io.wondrous.sns.data.config.internal

import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.config.InventoryConfig
import io.wondrous.sns.data.experiment.IntegerExperiment

import java.util.concurrent.TimeUnit

class TmgInventoryConfig(
    private val config: ConfigContainer = EmptyConfigContainer()
) : InventoryConfig {
    companion object {
        /**
         * The fallback is five hours, 5 × 3600 = 18000 seconds, narrowed with toInt to fit the
         * integer experiment.
         */
        private val selfUserCacheTtlSeconds = IntegerExperiment.create(TimeUnit.HOURS.toSeconds(5).toInt(), "inventory.selfUserCacheTtlSeconds")
        private val cacheTtlSeconds = IntegerExperiment.create(5, "inventory.cacheTtlSeconds")
    }

    override fun getCacheTtlSeconds(): Long = cacheTtlSeconds.getValue(config).toLong()

    override fun getSelfUserCacheTtlSeconds(): Long = selfUserCacheTtlSeconds.getValue(config).toLong()
}
