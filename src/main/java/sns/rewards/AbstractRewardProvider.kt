/*
 * Base reward provider that holds the listener, config and application context shared by
 * subclasses, and makes listener handling, config lookup and unknown-item creation final.
 */
package sns.rewards

import android.content.Context
import androidx.annotation.CallSuper
import io.wondrous.sns.data.config.RewardConfigContainer
import io.wondrous.sns.data.model.RewardProviderConfig
import io.wondrous.sns.data.model.rewards.RewardType
import io.wondrous.sns.rewards.RewardListener
import io.wondrous.sns.rewards.rewarditem.UnknownRewardItem

abstract class AbstractRewardProvider(context: Context) : RewardProvider {

    @JvmField
    protected var listener: RewardListener? = null
    /**
     * Keeps the application context rather than the given one, so a shorter-lived context is not
     * held.
     */
    protected val applicationContext: Context = context.applicationContext
    @JvmField
    protected var config: RewardProviderConfig? = null

    @CallSuper
    final override fun clearListener() {
        listener = null
    }

    final override fun setListener(listener: RewardListener?) {
        this.listener = listener
    }

    final override fun getConfig(): RewardProviderConfig? {
        return config
    }

    /**
     * Subclasses must override this to accept any config.
     */
    override fun isConfigSupported(providerConfig: RewardConfigContainer): Boolean {
        return false
    }

    /**
     * Each call builds a new item with the default reward type.
     */
    final override fun createUnknownItem(): UnknownRewardItem {
        return UnknownRewardItem(RewardType.defaultType)
    }
}
