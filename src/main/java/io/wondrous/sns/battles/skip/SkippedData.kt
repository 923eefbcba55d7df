/*
 * Two skip outcomes, either unlimited with a reason or a remaining count. The class is sealed, so
 * a when over it can be exhaustive.
 */
package io.wondrous.sns.battles.skip

import io.wondrous.sns.data.model.battles.BattleSkipResponse

sealed class SkippedData {

    class Unlimited(val reason: BattleSkipResponse.UnlimitedSkipsReason) : SkippedData()
    class RemainingSkips(val count: Int) : SkippedData()
}
