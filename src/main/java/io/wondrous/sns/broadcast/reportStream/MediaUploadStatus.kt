/*
 * The states a media upload can report: in progress with a progress value, failed with an error, a
 * finished single-file or multipart upload, cancelled, or none.
 */
package io.wondrous.sns.broadcast.reportStream

sealed class MediaUploadStatus() {
    data class InProgress(val progress: Double) : MediaUploadStatus()
    data class Error(val error: Throwable) : MediaUploadStatus()
    data class CompleteFileUpload(val mediaUrl: String) : MediaUploadStatus()
    data class CompleteMultiPartUpload(val uploadId: String, val eTags: List<String>) : MediaUploadStatus()
    object Cancelled : MediaUploadStatus()
    object None : MediaUploadStatus()
}
