package io.wondrous.sns.api.tmg.toppicks.request

import ge.b_2

/**
 * source uses the "clientSourceLocation" key; comment and source default to null.
 */
data class TmgTopPicksLikePost(
    @b_2("answerId") val answerId: String,
    @b_2("targetId") val targetId: String,
    @b_2("comment") val comment: String? = null,
    @b_2("clientSourceLocation") val source: String? = null
)
