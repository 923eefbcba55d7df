package io.wondrous.sns.api.tmg.metadata.response

import ge.b_2

/**
 * result may be null; userKey is then null.
 */
data class TmgBroadcastResultMeta(

    @b_2("result")
    val result: TmgBroadcastMeta?
)
