/*
 * Pairs a payment product with the string resource id of its currency name.
 */
package io.wondrous.sns.recharge.model

import androidx.annotation.StringRes

import io.wondrous.sns.data.model.PaymentProduct

data class CurrencyPaymentProduct(
    @StringRes val currencyName: Int,
    val product: PaymentProduct
)
