/*
 * Declares a global badge switch and a per-platform verified check.
 */
package io.wondrous.sns.data.config

interface VerificationBadgeConfig {

    fun isVerifiedFor(platform: String): Boolean

    fun isEnabled(): Boolean
}
