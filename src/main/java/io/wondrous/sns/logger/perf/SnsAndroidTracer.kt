package io.wondrous.sns.logger.perf

import androidx.annotation.RequiresApi

@RequiresApi(18)
class SnsAndroidTracer : SnsStatefulPerformanceTracer<SnsAndroidTracer.AndroidTrace>() {

    /**
     * A data class, so two traces with equal segment name and cookie are equal.
     */
    data class AndroidTrace(val segmentName: String, val cookie: Int) : SnsOngoingTrace
}
