package io.wondrous.sns.data.model

import io.wondrous.sns.data.verification.badge.VerificationBadgeType

/**
 * Construction never fails on an unknown type string.
 */
data class SnsVerificationBadge(
    val type: String,
    val grantDate: Long
) {
    init {
        // Looks the type up among the known badge types; the result is not used
        VerificationBadgeType.badgeTypes.contains(type)
    }

    companion object {
        private val TAG = SnsVerificationBadge::class.java.simpleName
    }
}
