package io.wondrous.sns.logger.perf

import android.os.Bundle

import io.wondrous.sns.tracking.AnalyticsEvent
import io.wondrous.sns.logger.SnsLogger

class SnsLoggingPerformanceTracer(private val logger: SnsLogger) : SnsStatefulPerformanceTracer<SnsLoggingPerformanceTracer.LogTrace>() {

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
         * getEventName() and getEventId() both return this fixed name, so every segment is logged under one event; the
         * segment is a field.
         */
        override fun getEventId() = "TraceEvent"

        override fun getEventName() = "TraceEvent"
    }
}
