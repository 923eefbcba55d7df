/*
 * Bundles a payment product with its order id, status, purchaser and destination strings as one
 * authorization record.
 */
package io.wondrous.sns.data.model.payments

import io.wondrous.sns.data.model.PaymentProduct

data class PaymentProductAuthorization(
    val orderId: String,
    val status: String,
    val purchaser: String,
    val destination: String,
    val paymentProduct: PaymentProduct
)
