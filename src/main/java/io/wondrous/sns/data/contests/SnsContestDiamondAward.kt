/*
 * Diamond award that keeps its amount as value and passes it to SnsContestAward.
 */
package io.wondrous.sns.data.contests

data class SnsContestDiamondAward(val value: Int) : SnsContestAward(value)
