/*
 * Holds the order and receipt identifiers, receipt text, app package name and payment type for one
 * sale.
 */
package io.wondrous.sns.data.model

import io.wondrous.sns.data.model.payments.PaymentType

data class SnsIapSaleOrderRequest(
    val tmgOrderId: String,
    val googleReceiptId: String,
    val googleReceipt: String,
    val appPackageName: String,
    val paymentType: PaymentType)
