package io.wondrous.sns.api.tmg.devicecheck

import ge.b_2

data class NonceRequest(
    @b_2("device_id") val deviceId: String,
    @b_2("user_id") val userId: String
)
