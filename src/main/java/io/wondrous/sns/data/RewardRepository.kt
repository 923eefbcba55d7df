package io.wondrous.sns.data

import io.reactivex.Single
import io.wondrous.sns.data.config.RewardsConfigV2
import java.util.Date

interface RewardRepository {

    /**
     * Returns a Single, so it yields at most one config rather than a stream of updates.
     */
    fun getRewardsConfig(): Single<RewardsConfigV2>

    /** Whether the rewards tooltip was shown at or after [since]. */
    fun isTooltipSeenSince(since: Date): Boolean
}
