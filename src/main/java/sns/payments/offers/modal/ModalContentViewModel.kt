/*
 * Narrows the shared offer content view model to the modal placement: a product yields its offer's
 * modal placement, or nothing.
 */
package sns.payments.offers.modal

import androidx.annotation.StringRes
import io.reactivex.Maybe
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.data.model.payments.PaymentOfferPlacement
import sns.payments.data.PaymentProductUpdatesUseCase
import sns.payments.offers.content.OfferContentViewModel

internal class ModalContentViewModel(
    productId: String,
    @StringRes currencyNameResource: Int,
    paymentUpdates: PaymentProductUpdatesUseCase
) : OfferContentViewModel(productId, currencyNameResource, paymentUpdates) {

    override fun mapProduct(product: PaymentProduct): Maybe<PaymentOfferPlacement> {
        // Empty when the product has no offer, or its offer has no modal.
        return product.offer?.modal
            ?.let { Maybe.just(it) }
            ?: Maybe.empty()
    }
}
