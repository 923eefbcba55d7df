/*
 * The performance tracer contract, with a NoOp object that overrides nothing.
 */
package io.wondrous.sns.logger.perf

interface SnsPerformanceTracer {

    object NoOp : SnsPerformanceTracer
}
