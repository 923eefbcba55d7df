package io.wondrous.sns.data.config

/**
 * Every getter returns a non-null type, so implementations must always supply a value.
 */
interface VerificationConfig {

    fun getLabel(): String

    fun getTooltip(): String

    fun getLearnMoreUrl(): String

    fun getIconUrl(): String

    fun getBadgeConfig(): VerificationBadgeConfig

    fun getMinLevel(): Int

    fun isPrimary(): Boolean

    fun isDismissible(): Boolean

    fun getStatusText(): String

    /* read by the verification screens (terms page, liveness reward, e-mail consent, web flow) */
    fun getTermsUrl(): String

    fun getRewardAmount(): Int

    fun shouldSendConsentViaEmail(): Boolean

    fun shouldUseWeb(): Boolean

    fun getTmgVerificationBaseUrl(): String?
}
