package io.wondrous.sns.api.tmg.claimcode.model

import ge.b_2
import io.wondrous.sns.api.tmg.economy.model.TmgCurrencyBalance

/**
 * Balances may be absent from the response; products may not.
 */
data class TmgClaimCodeResponse(
    @b_2("products") val products: List<TmgClaimCodeProduct>,
    @b_2("balances") val balances: List<TmgCurrencyBalance>?
)
