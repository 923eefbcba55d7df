/*
 * Gson payload for an RPC call: a method name under "method" and arguments of any type under
 * "args".
 */
package io.wondrous.sns.api.tmg.realtime.internal

import com.google.gson.annotations.SerializedName

data class RealtimeRpcMethod(
    @SerializedName("method")
    private val methodName: String,
    @SerializedName("args")
    private val args: Any?
)
