package io.wondrous.sns.util

/**
 * Data about the file at `path`
 */
data class FileData(
    val path: String,
    /**
     * Bytes in file
     */
    val sizeInBytes: Long,
    val mimeType: String,
    val name: String?
)
