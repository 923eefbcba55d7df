/*
 * Turns the byte counts written for one multipart part into InProgress events tagged with that
 * part's index. Updates are throttled so each event is at least one percent past the last, and
 * nothing is emitted once the subscriber cancels.
 */
package io.wondrous.sns.api.tmg.media

import com.meetme.util.okhttp.InputStreamRequestBody
import io.reactivex.FlowableEmitter
import io.wondrous.sns.api.tmg.media.response.TmgIndividualPartProgress

internal class ChunkedUploadProgressCallback(
    private val emitter: FlowableEmitter<TmgIndividualPartProgress>,
    private val partIndex: Int
) : InputStreamRequestBody.UploadCallback {

    private var lastReportedProgress: Double = 0.0

    override fun onProgress(bytesWritten: Long, totalBytes: Long) {
        // If totalBytes is zero and nothing has been written, the ratio is NaN, which fails the
        // comparison below, so nothing is emitted.
        val progress: Double = (1.0 * bytesWritten) / totalBytes
        // Emit only when progress advanced by at least one percent
        if (!emitter.isCancelled && (progress - lastReportedProgress) >= 0.01) {
            lastReportedProgress = progress
            emitter.onNext(TmgIndividualPartProgress.InProgress(partIndex, progress))
        }
    }
}
