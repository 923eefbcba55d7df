/*
 * Holds one user's diamonds score for a given currency and period.
 */
package io.wondrous.sns.data.model

data class DiamondsRecord(
    val networkUserId: String,
    val currency: String,
    val period: String,
    val score: Long,
)
