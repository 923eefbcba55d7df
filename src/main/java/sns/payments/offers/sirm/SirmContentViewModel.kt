package sns.payments.offers.sirm

import androidx.annotation.StringRes
import io.reactivex.Maybe
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.data.model.payments.PaymentOfferPlacement
import sns.payments.data.PaymentProductUpdatesUseCase
import sns.payments.offers.content.OfferContentViewModel

internal class SirmContentViewModel(
        productId: String,
        @StringRes currencyNameResource: Int,
        paymentUpdates: PaymentProductUpdatesUseCase
) : OfferContentViewModel(productId, currencyNameResource, paymentUpdates) {

    /**
     * A missing offer and a missing singleItemRechargeMenu are handled the same way. Both take the
     * Maybe.empty() branch instead of wrapping a placement.
     */
    override fun mapProduct(product: PaymentProduct): Maybe<PaymentOfferPlacement> {
        val placement = product.offer?.singleItemRechargeMenu
        return if (placement == null) Maybe.empty() else Maybe.just(placement)
    }
}
