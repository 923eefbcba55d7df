/*
 * User statistic counters for diamonds, followers and battle wins; each defaults to zero.
 */
package io.wondrous.sns.data.model

data class SnsCounters(
    val lifeTimeDiamonds: Long = 0L,
    val weekDiamonds: Long = 0L,
    val totalFollowers: Int = 0,
    val totalBattleWins: Int = 0
)
