/*
 * Maps a payment screen implementation type to a new screen instance, making a fresh object on
 * every call. Any type without a branch here returns null, so callers must handle a missing
 * screen.
 */
package io.wondrous.sns.payments

import io.wondrous.sns.data.model.payments.PaymentTypeScreenImplType
import io.wondrous.sns.payments.creditcard.CreditCardNativePaymentScreen
import io.wondrous.sns.payments.creditcard.CreditCardWebPaymentScreen
import io.wondrous.sns.payments.google.GooglePaymentScreen
import io.wondrous.sns.payments.iap.IapPaymentScreen
import io.wondrous.sns.payments.paypal.PayPalPaymentScreen
import io.wondrous.sns.payments.paypal.PayPalWebPaymentScreen

internal class DefaultPaymentScreenFactory : PaymentScreen.Factory {

    override fun createScreen(type: PaymentTypeScreenImplType): PaymentScreen? {
        // A new enum value needs its own branch here; without one it falls to the else branch and
        // yields null.
        return when (type) {
            PaymentTypeScreenImplType.CREDIT_CARD_WEB -> CreditCardWebPaymentScreen()
            PaymentTypeScreenImplType.CREDIT_CARD_NATIVE -> CreditCardNativePaymentScreen()
            PaymentTypeScreenImplType.PAYPAL_WEB -> PayPalWebPaymentScreen()
            PaymentTypeScreenImplType.PAYPAL_NATIVE -> PayPalPaymentScreen()
            PaymentTypeScreenImplType.GOOGLE -> GooglePaymentScreen()
            PaymentTypeScreenImplType.IAP -> IapPaymentScreen()
            else -> null
        }
    }
}
