package sns.payments.google.recharge.usecase

import io.reactivex.Observable
import io.wondrous.sns.data.model.PaymentProduct
import sns.payments.google.recharge.internal.GoogleRechargeScope
import java.util.concurrent.TimeUnit

/**
 * Fires refresh of the product list if needed and returns the products
 */
@GoogleRechargeScope
class LoadProductsUseCase(
    pageUseCase: LoadProductsPageUseCase
) {

    /**
     * Shared products stream, kept connected for 5 seconds after the last subscriber leaves
     */
    val products: Observable<List<PaymentProduct>> = pageUseCase.loadProducts()
        .replay(1)
        .refCount(5, TimeUnit.SECONDS)
        .doOnSubscribe {
            // Trigger refresh of the products on subscription to repo.
            // Even if repository returns cache version
            pageUseCase.refreshSubject.onNext(Unit)
        }
}
