package io.wondrous.sns.data.config

/**
 * Every section is required; only moreDetailsUrl may be null.
 */
data class DateNightConfig(
    val enabled: Boolean,
    val paused: Boolean,
    val statusCheckIntervalInMinutes: Int,
    val safetyPracticesUrl: String,
    val moreDetailsUrl: String?,
    val promotionalDialog: DateNightPromotionDialog,
    val liveTabAnimation: DateNightTabAnimation,
    val dateTabAnimation: DateNightTabAnimation,
    val privateChatLimitation: DateNightPrivateChatLimitation,
    val ursafe: DateNightUrsafe,
    val coffeeRewardCard: DateNightCoffeeReward,
    val faceVerification: DateNightFaceVerification,
    val extensionNote: DateNightExtensionNote,
    val defaultDrinkQuantity: Int = 1,
    val defaultEvent: String? = null,
    val dateNightMessage: String = ""
) {
    val isEnabled: Boolean get() = enabled

    /** A selected gift card carries at least one drink, whatever the config says. */
    fun mapDefaultDrinks(): DateNightConfig =
        if (defaultDrinkQuantity > 0) this else copy(defaultDrinkQuantity = 1)

    /**
     * The empty companion object lets extension functions be declared on
     * DateNightConfig.Companion.
     */
    companion object {
        /** The next date config's date night section, which its implementation always gives. */
        fun mapDefaultBlur(config: NextDateConfig): DateNightConfig = checkNotNull(config.getDateNightConfig())
    }
}
