/*
 * Holds one blocked user's id, icon, name and block time, plus a mutable isSelected flag.
 */
package io.wondrous.sns.data.model

import java.util.Date

data class SnsBlockedUser(
    val userId: String,
    val icon: String?,
    val fullName: String?,
    val blockedAt: Date,
    var isSelected: Boolean = false
)
