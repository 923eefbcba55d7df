/*
 * A single callback through which the payment page's JavaScript bridge reports a successful
 * payment.
 */
package io.wondrous.sns.payments.webviewimpl

interface PaymentWebViewInterfaceCallback {
    fun onPaymentSuccess()
}
