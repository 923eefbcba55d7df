package io.wondrous.sns.data.model.rewards

/**
 * Defines a reward-provider type the SDK may provide
 */
interface RewardType {

    /**
     * The category of the reward provider
     */
    val category: String

    /**
     * The name that identifies the provider
     */
    val apiName: String

    companion object {

        /**
         * Default index value
         */
        @JvmField
        val defaultIndex = 0

        /**
         * Category name for rewardedVideo type rewards
         */
        @JvmField
        val rewardedVideoType = "rewardedVideo"

        /**
         * Category name for offerwall type rewards
         */
        @JvmField
        val offerwallType = "offerwall"

        /**
         * Defines a default reward type when one doesn't need to be defined
         */
        @JvmField
        val defaultType = TmgRewardTypes.REWARDEDVIDEO
    }
}
