package io.wondrous.sns.api.tmg.realtime.internal

import ge.b_2

data class SocketConnectionMessage
@JvmOverloads constructor(
    @b_2("result")
    val result: String? = null
) : SocketEnvelopeMessage {

    // Case-sensitive match, so null or "Established" gives false.
    val isEstablished: Boolean
        get() = "established" == result

    companion object
}
