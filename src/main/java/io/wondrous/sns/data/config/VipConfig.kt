package io.wondrous.sns.data.config

/**
 * Every field has a default, so VipConfig() is valid and leaves every flag off.
 */
data class VipConfig(
        /**
         * Show VIP progress in settings
         */
        val showProgressInSettings: Boolean = false,

        /**
         * Show VIP progress in recharge menu
         */
        val showProgressInRechargeMenu: Boolean = false,

        /**
         * Disable VIP UI
         */
        val uiDisabled: Boolean = false,

        val showExpirationInBanner: Boolean = false,
        val showRegularBadgeText: Boolean = false,

        val supportEmailEnabled: Boolean = false,
        val supportEmail: String = "",
        val guestBoxDecorationEnabled: Boolean = false,
        val multiGuestBoxDecorationEnabled: Boolean = false,
        val learnMoreUrl: String? = null,
        /**
         * How long each tier lasts, in days
         */
        val tier1DurationDays: Int? = null,
        val tier2DurationDays: Int? = null,
        val tier3DurationDays: Int? = null
)
