package io.wondrous.sns.api.tmg.devicecheck

import ge.b_2

data class NonceResponse(
    @b_2("nonce") val nonce: String
)
