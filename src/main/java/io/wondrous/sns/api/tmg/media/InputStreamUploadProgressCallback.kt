/*
 * Reports whole-file upload progress as a fraction of the total bytes, emitting only after at
 * least one more percent has been written and only while the subscriber has not cancelled.
 */
package io.wondrous.sns.api.tmg.media

import com.meetme.util.okhttp.InputStreamRequestBody
import io.reactivex.FlowableEmitter

internal class InputStreamUploadProgressCallback(
    private val emitter: FlowableEmitter<Double>
) : InputStreamRequestBody.UploadCallback {

    private var lastReportedProgress: Double = 0.0

    override fun onProgress(bytesWritten: Long, totalBytes: Long) {
        val progress: Double = (1.0 * bytesWritten) / totalBytes
        // Emit only when progress advanced by at least one percent
        if (!emitter.isCancelled && (progress - lastReportedProgress) >= 0.01) {
            // For a 1000-byte file, writes reaching 5 and then 15 bytes emit only 0.015; the next
            // event needs at least 0.025.
            lastReportedProgress = progress
            emitter.onNext(progress)
        }
    }
}
