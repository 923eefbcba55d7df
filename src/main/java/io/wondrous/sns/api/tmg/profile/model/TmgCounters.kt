package io.wondrous.sns.api.tmg.profile.model

import ge.b_2

/**
 * Each counter falls back to zero. Diamonds use Long and followers use Int.
 */
data class TmgCounters(
    @b_2("lifeTimeDiamonds")
    val lifeTimeDiamonds: Long = 0,
    @b_2("weekDiamonds")
    val weekDiamonds: Long = 0,
    @b_2("totalFollowers")
    val totalFollowers: Int = 0
)
