/*
 * Lets a list row report the tapped product to its screen.
 */
package io.wondrous.sns.recharge

import io.wondrous.sns.data.model.PaymentProduct

interface PaymentProductSelectedCallback {
    fun onPaymentProductSelected(product: PaymentProduct)
}
