/*
 * Upload state is either in progress with a numeric value, or complete with the parts' ETags.
 */
package io.wondrous.sns.data.model.media

sealed class UploadMultiPartProgress {
    data class Complete(
        val eTags: List<String>
    ) : UploadMultiPartProgress()

    data class InProgress(
        val progress: Double
    ) : UploadMultiPartProgress()
}
