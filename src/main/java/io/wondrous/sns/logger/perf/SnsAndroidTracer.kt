/*
 * A stateful performance tracer for API 18 and above, whose ongoing traces keep a segment name and
 * an integer cookie.
 */
package io.wondrous.sns.logger.perf

import android.os.Build
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class SnsAndroidTracer : SnsStatefulPerformanceTracer<SnsAndroidTracer.AndroidTrace>() {

    data class AndroidTrace(val segmentName: String, val cookie: Int) : SnsOngoingTrace
}
