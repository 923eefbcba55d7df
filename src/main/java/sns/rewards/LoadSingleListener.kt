/*
 * Reward listener holding a Boolean Single emitter and its provider.
 */
package sns.rewards

import io.reactivex.SingleEmitter
import io.wondrous.sns.rewards.RewardListener

class LoadSingleListener(val emitter: SingleEmitter<Boolean>, val provider: RewardProvider) : RewardListener
