/*
 * Exposes client event batching: interval, batch size, event names and a switch.
 */
package io.wondrous.sns.data.config

interface ClientEventsConfig {
    val eventIntervalMillis: Long
    val eventBatchSize: Int
    val eventNames: List<String>
    val isEnabled: Boolean
}
