/*
 * Models two ways to upload a file: multipart, with an upload id and one URL per part, or a single
 * URL.
 */
package io.wondrous.sns.data.model.media

import io.wondrous.sns.util.FileData

/**
 * Each subclass overrides fileData and passes the same value to this constructor.
 */
sealed class MediaUploadData(open val fileData: FileData) {
    data class MultiPartUpload(
        val uploadId: String,
        val uploadPartUrls: List<String>,
        override val fileData: FileData
    ) : MediaUploadData(fileData)

    data class SingleFileUpload(
        val url: String,
        override val fileData: FileData
    ) : MediaUploadData(fileData)
}
