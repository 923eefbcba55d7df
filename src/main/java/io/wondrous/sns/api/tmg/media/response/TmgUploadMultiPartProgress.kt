/*
 * Sealed progress of a whole multipart upload: either a Double progress or a list of eTags.
 */
package io.wondrous.sns.api.tmg.media.response

sealed class TmgUploadMultiPartProgress {
    data class InProgress(val progress: Double) : TmgUploadMultiPartProgress()
    data class Complete(val eTags: List<String>) : TmgUploadMultiPartProgress()
}
