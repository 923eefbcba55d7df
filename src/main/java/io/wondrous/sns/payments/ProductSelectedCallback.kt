/*
 * Receives the payment product the user chose through its single method.
 */
package io.wondrous.sns.payments

import io.wondrous.sns.data.model.PaymentProduct

interface ProductSelectedCallback {

    fun onProductSelected(product: PaymentProduct)
}
