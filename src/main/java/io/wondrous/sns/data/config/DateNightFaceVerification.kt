/*
 * Face verification's check interval in milliseconds and its repeat count.
 */
package io.wondrous.sns.data.config

data class DateNightFaceVerification(
    val checkIntervalInMillis: Long,
    val repeatCount: Int
)
