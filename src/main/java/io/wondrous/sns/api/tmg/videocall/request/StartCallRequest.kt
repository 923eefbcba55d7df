package io.wondrous.sns.api.tmg.videocall.request

import ge.b_2

/**
 * The property is named userId, but its annotation says calleeId. Without JvmOverloads, Java
 * callers must pass publicKey themselves.
 */
data class StartCallRequest(
        @b_2("calleeId") private val userId: String,
        @b_2("publicKey") private val publicKey: String? = null
)
