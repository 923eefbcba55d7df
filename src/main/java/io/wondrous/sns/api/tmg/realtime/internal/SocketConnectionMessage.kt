/*
 * Envelope message that carries the server's result for a connection attempt.
 */
package io.wondrous.sns.api.tmg.realtime.internal

import com.google.gson.annotations.SerializedName

data class SocketConnectionMessage
@JvmOverloads constructor(
    @SerializedName("result")
    val result: String? = null
) : SocketEnvelopeMessage {

    // True only when result equals "established" exactly. A null result or any other value counts
    // as not established.
    val isEstablished: Boolean
        get() = "established" == result

    companion object
}
