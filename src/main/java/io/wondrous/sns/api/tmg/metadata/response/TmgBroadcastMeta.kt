package io.wondrous.sns.api.tmg.metadata.response

import ge.b_2

/**
 * Both fields are non-null, and user supplies the parts of the response's userKey.
 */
data class TmgBroadcastMeta(

    @b_2("userDetails")
    val user: TmgBroadcastUserMeta,

    @b_2("objectId")
    val objectId: String
)
