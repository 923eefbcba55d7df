/*
 * Holds two immutable Long values in milliseconds: a delta and a latency.
 */
package io.wondrous.sns.api.tmg

data class TmgClockSyncData(
    val deltaInMilliseconds: Long,
    val latencyInMilliseconds: Long
)
