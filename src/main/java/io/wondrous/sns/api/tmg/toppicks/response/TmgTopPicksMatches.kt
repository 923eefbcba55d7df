package io.wondrous.sns.api.tmg.toppicks.response

import ge.b_2

/**
 * The list of top picks, with creationDate and expirationDate both held as Long.
 */
data class TmgTopPicksMatches(
    @b_2("creationDate")
    val creationDate: Long,

    @b_2("expirationDate")
    val expirationDate: Long,

    @b_2("topPicks")
    val topPicks: List<TmgTopPickedUser>
)
