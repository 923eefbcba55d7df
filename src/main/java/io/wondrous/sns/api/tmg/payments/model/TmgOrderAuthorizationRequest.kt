package io.wondrous.sns.api.tmg.payments.model

import ge.b_2

data class TmgOrderAuthorizationRequest(
    @b_2("productId") private val productId: String
)
