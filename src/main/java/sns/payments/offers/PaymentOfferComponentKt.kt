/*
 * Fetches the offer graph from the context's service locator, where
 * PaymentOfferComponentInitializer registers it.
 */
@file:JvmName("PaymentOfferComponentKt")

package sns.payments.offers

import android.content.Context
import io.wondrous.sns.services.AndroidServiceLocator

internal fun Context.getPaymentOfferComponent(): PaymentOfferComponent {
    return AndroidServiceLocator.requireFrom(this)
        .requireService(PaymentOfferComponent::class.java)
}
