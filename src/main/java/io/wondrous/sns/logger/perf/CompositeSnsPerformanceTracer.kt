/*
 * Holds its own copy of the given performance tracers.
 */
package io.wondrous.sns.logger.perf

open class CompositeSnsPerformanceTracer(tracers: Collection<SnsPerformanceTracer>) : SnsPerformanceTracer {

    private val tracers = ArrayList(tracers)
}
