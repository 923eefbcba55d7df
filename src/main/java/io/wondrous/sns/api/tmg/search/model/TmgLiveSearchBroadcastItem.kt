package io.wondrous.sns.api.tmg.search.model

import ge.b_2

/**
 * Pairs one broadcast with its user; neither half may be null.
 */
data class TmgLiveSearchBroadcastItem(
    @field:b_2("broadcast")
    val broadcast: TmgLiveSearchBroadcast,
    @field:b_2("user")
    val user: TmgLiveSearchUser
)
