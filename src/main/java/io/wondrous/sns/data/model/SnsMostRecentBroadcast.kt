/*
 * Identifies the latest broadcast by id, with its update time and active flag.
 */
package io.wondrous.sns.data.model

data class SnsMostRecentBroadcast(
    val id: String,
    val updatedAt: Long,
    val isActive: Boolean
)
