package io.wondrous.sns.data.config

interface ClientEventsConfig {
    /**
     * The interval is in milliseconds; the batch size and names are separate settings.
     */
    fun getEventIntervalMillis(): Long
    fun getEventBatchSize(): Int
    fun getEventNames(): List<String>
    fun isEnabled(): Boolean
}
