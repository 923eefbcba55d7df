package io.wondrous.sns.api.tmg.economy.model

import ge.b_2

/**
 * Typed as Number so that integer or fractional balances both fit; callers choose the conversion.
 */
data class TmgCurrencyBalance(
    @b_2("currency") val currencyCode: String,
    @b_2("balance") val balance: Number
)
