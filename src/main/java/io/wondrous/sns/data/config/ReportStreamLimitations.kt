/*
 * Limits on a report's description length and photo and video sizes in bytes.
 */
package io.wondrous.sns.data.config

data class ReportStreamLimitations(
    val descriptionMaxChars: Int = 10,
    val photoMaxFileSizeInBytes: Long = 1,
    val videoMaxFileSizeInBytes: Long = 1
)
