package io.wondrous.sns.logger.perf

import android.os.Bundle

import analytics.AnalyticsEvent
import analytics.EventLogger

class SnsLoggingPerformanceTracer(private val logger: EventLogger) : SnsStatefulPerformanceTracer<SnsLoggingPerformanceTracer.LogTrace>() {

    /**
     * Bundle keeps Object's equals, so LogTraces with different Bundle instances are never equal.
     */
    data class LogTrace(val segmentName: String, val startTimeMillis: Long, val params: Bundle) : SnsOngoingTrace

    data class TraceEvent(
        val segmentName: String,
        val startTimeMillis: Long,
        val endTimeMillis: Long,
        val durationMillis: Long
    ) : AnalyticsEvent {
        /**
         * a() and b() both return this fixed name, so every segment is logged under one event; the
         * segment is a field.
         */
        override fun b() = "TraceEvent"

        override fun a() = "TraceEvent"
    }
}
