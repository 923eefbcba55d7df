package io.wondrous.sns.api.tmg.realtime.internal

import ge.b_2

/**
 * args is untyped and nullable: any argument object, or null.
 */
data class RealtimeRpcMethod(
    @b_2("method")
    private val methodName: String,
    @b_2("args")
    private val args: Any?
)
