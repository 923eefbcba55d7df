/*
 * Adapts the recharge product list to the PaymentProductUpdatesUseCase contract by wrapping each
 * list from LoadProductsUseCase in a Resource of type Local.
 */
package sns.payments.google.recharge.internal

import io.reactivex.Observable
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.data.rx.Resource
import io.wondrous.sns.data.rx.toResource
import sns.payments.data.PaymentProductUpdatesUseCase
import sns.payments.google.recharge.usecase.LoadProductsUseCase

/**
 * Every read of products builds a new wrapped stream, but all of them sit on the same shared
 * stream of LoadProductsUseCase.
 */
@GoogleRechargeScope
class GooglePaymentProductUpdates(
    private val loadProductsUseCase: LoadProductsUseCase
) : PaymentProductUpdatesUseCase {

    /**
     * Just reuse [LoadProductsUseCase]
     */
    override val products: Observable<Resource<List<PaymentProduct>>>
        get() = loadProductsUseCase.products.toResource(Resource.Type.Local)
}
