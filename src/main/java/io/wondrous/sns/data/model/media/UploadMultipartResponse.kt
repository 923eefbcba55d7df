/*
 * Pairs a multipart upload id with the URLs for its parts.
 */
package io.wondrous.sns.data.model.media

data class UploadMultipartResponse(
    val uploadId: String,
    val uploadPartUrls: List<String>
)
