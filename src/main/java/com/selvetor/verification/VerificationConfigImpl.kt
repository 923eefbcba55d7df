/*
 * Supplies a fixed VerificationConfig whose getters return empty strings, zero, false or null,
 * except isPrimary, which returns true. The same nested badge config instance is returned on every
 * call, and it reports no placement as verified and itself as disabled.
 */
package com.selvetor.verification

import io.wondrous.sns.data.config.VerificationBadgeConfig
import io.wondrous.sns.data.config.VerificationConfig
import java.util.concurrent.TimeUnit

/**
 * A dummy config that returns fallback in all cases.
 */
object VerificationConfigImpl : VerificationConfig {
    private val badgeConfig: VerificationBadgeConfig = object : VerificationBadgeConfig {
        // Seven days in milliseconds, 7 × 86,400,000 = 604,800,000.
        private val timeframe: Long = TimeUnit.DAYS.toMillis(7) // 7 days
        override fun isVerifiedFor(placement: String): Boolean = false
        override fun isEnabled(): Boolean = false
    }

    /**
     * The empty strings here and below give callers no label, links or text to show.
     */
    override fun getLabel(): String = ""
    override fun getLearnMoreUrl(): String = ""
    override fun getIconUrl(): String = ""
    override fun getBadgeConfig(): VerificationBadgeConfig = badgeConfig
    override fun getMinLevel(): Int = 0
    override fun isPrimary() = true
    override fun isDismissible() = false
    override fun getStatusText(): String = ""
    override fun getTooltip(): String = ""
    override fun getTermsUrl(): String = ""
    override fun getRewardAmount(): Int = 0
    override fun shouldSendConsentViaEmail(): Boolean = false
    override fun shouldUseWeb(): Boolean = false
    /**
     * This is the only nullable getter, and it returns null rather than an empty string.
     */
    override fun getTmgVerificationBaseUrl(): String? = null
}
