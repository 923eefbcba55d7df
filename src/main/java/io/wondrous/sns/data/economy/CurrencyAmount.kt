/*
 * Immutable value pairing a currency code with a Float amount.
 */
package io.wondrous.sns.data.economy

data class CurrencyAmount(
    val currencyCode: String,
    val amount: Float
)
