/*
 * Estimates the clock offset to the server, in whole seconds, from clock-sync samples that callers
 * add to clockSyncSamples. The calculation first drops high-latency samples, then drops outlying
 * deltas, and finally averages the deltas that remain.
 */
package io.wondrous.sns.api.tmg.di

import io.wondrous.sns.api.tmg.TmgClockSyncData
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class ServerDelayManager {
    /**
     * This is a plain public field; only the calculation method is synchronized on this instance.
     */
    @JvmField
    val clockSyncSamples = LinkedList<TmgClockSyncData>()

    @Synchronized
    fun calculateAverageDeltaInSeconds(): Long {
        // With no samples the offset is zero, and a single sample is used as it is, without
        // filtering.
        return when (clockSyncSamples.size) {
            0 -> 0L
            1 -> TimeUnit.MILLISECONDS.toSeconds(clockSyncSamples.first().deltaInMilliseconds)
            else -> {
                val latencies = arrayListOf<Long>().apply {
                    addAll(clockSyncSamples.sortedBy { it.latencyInMilliseconds }.map { it.latencyInMilliseconds })
                }
                // For example, latencies 10, 20 and 30 give median 20 and deviation 8, so the 30
                // ms sample is excluded.
                val median = latencies.median()
                val standardDeviation = latencies.standardDeviation()

                // Keep only samples whose latency lies within median plus one deviation
                val deltas = arrayListOf<Long>().apply {
                    addAll(
                        clockSyncSamples
                            .filter { abs(it.latencyInMilliseconds) <= (abs(median) + standardDeviation) }
                            .sortedBy { it.deltaInMilliseconds }
                            .map { it.deltaInMilliseconds }
                    )
                }

                val deltaMedian = deltas.median()
                val deltaStandardDeviation = deltas.standardDeviation()

                // Drop outlying deltas the same way before averaging
                val filteredDeltas = arrayListOf<Long>().apply {
                    addAll(
                        deltas.filter {
                            abs(it) <= (abs(deltaMedian) + deltaStandardDeviation)
                        }
                    )
                }
                // Uses integer division, then truncates toward zero to whole seconds.
                TimeUnit.MILLISECONDS.toSeconds(filteredDeltas.sum() / filteredDeltas.size)
            }
        }
    }
}
