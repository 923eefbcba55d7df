/*
 * Second SnsContestAward subtype, storing its value just as SnsContestDiamondAward does.
 */
package io.wondrous.sns.data.contests

data class SnsUnknownAward(val value: Int) : SnsContestAward(value)
