package sns.rewards

import io.wondrous.sns.data.config.RewardConfigContainer
import io.wondrous.sns.data.model.RewardProviderConfig
import io.wondrous.sns.data.model.rewards.TmgRewardTypes
import io.wondrous.sns.data.model.userids.TmgUserId
import io.wondrous.sns.rewards.RewardListener
import io.wondrous.sns.rewards.rewarditem.UnknownRewardItem

interface RewardProvider {

    fun getConfig(): RewardProviderConfig?

    fun isConfigSupported(providerConfig: RewardConfigContainer): Boolean

    val type: TmgRewardTypes

    /**
     * Whether the user can earn a reward from this provider now.
     */
    val isEligible: Boolean

    /**
     * Create an unknown reward item.
     */
    fun createUnknownItem(): UnknownRewardItem

    /**
     * Start loading ads of this type
     */
    fun load()

    /**
     * Set the listener of this provider, or null to remove it.
     */
    fun setListener(listener: RewardListener?)

    /**
     * Removes the listener; in AbstractRewardProvider this matches setListener(null) and cannot be
     * overridden.
     */
    fun clearListener()

    fun reportEvent(eventName: String, eventValue: String)

    fun claimReward(rewardId: String, @TmgUserId userId: String, source: String)
}
