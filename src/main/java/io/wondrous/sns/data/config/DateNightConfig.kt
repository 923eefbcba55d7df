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
    val extensionNote: DateNightExtensionNote
) {
    /**
     * The empty companion object lets extension functions be declared on
     * DateNightConfig.Companion.
     */
    companion object
}
