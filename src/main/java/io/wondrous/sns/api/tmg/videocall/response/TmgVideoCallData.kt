package io.wondrous.sns.api.tmg.videocall.response

import ge.b_2

/**
 * publicKey and the "sharedSecret" field are optional and default to null; every other field must
 * be present.
 */
data class TmgVideoCallData(
        @b_2("state")
        val state: String,
        @b_2("channelName")
        val channelName: String,
        @b_2("calleeId")
        val calleeId: String,
        @b_2("callerId")
        val callerId: String,
        @b_2("streamClientId")
        val streamClientId: StreamClientId,
        @b_2("publicKey")
        val publicKey: String? = null,
        @b_2("sharedSecret")
        val encryptedSharedSecret: String? = null
)
