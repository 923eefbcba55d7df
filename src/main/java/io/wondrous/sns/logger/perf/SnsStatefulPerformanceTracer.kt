package io.wondrous.sns.logger.perf

abstract class SnsStatefulPerformanceTracer<T: SnsStatefulPerformanceTracer.SnsOngoingTrace> :
    SnsPerformanceTracer {

    // The eldest trace is dropped once the map holds 50 entries
    private val ongoingTraces =
        object : LinkedHashMap<String, SnsOngoingTrace>(0, .75f, false) {
            override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, SnsOngoingTrace>?): Boolean {
                // Runs after each insert, so the 50th insert evicts the first-inserted entry and
                // at most 49 remain.
                return size >= 50
            }
        }

    interface SnsOngoingTrace
}
