package sns.payments.offers.sirm

import androidx.annotation.StringRes
import io.reactivex.n_2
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
     * n_2.g() branch instead of wrapping a placement.
     */
    override fun mapProduct2(product: PaymentProduct): n_2<PaymentOfferPlacement> {
        val placement = product.offer?.singleItemRechargeMenu
        return if (placement == null) n_2.g() else n_2.i(placement)
    }
}
