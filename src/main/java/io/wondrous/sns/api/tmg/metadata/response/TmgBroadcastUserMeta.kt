package io.wondrous.sns.api.tmg.metadata.response

import ge.b_2

/**
 * These two values build the "<network>:user:<networkUserId>" userKey.
 */
data class TmgBroadcastUserMeta(

    @b_2("networkUserId")
    val networkUserId: String,

    @b_2("socialNetwork")
    val socialNetwork: TmgBroadcastNetworkMeta
)
