/*
 * Declares a stream of payment product lists wrapped in Resource, plus a factory that builds such
 * a stream for each recharge menu source.
 */
package sns.payments.data

import io.reactivex.Observable
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.data.rx.Resource
import io.wondrous.sns.economy.RechargeMenuSource

interface PaymentProductUpdatesUseCase {
    val products: Observable<Resource<List<PaymentProduct>>>

    interface Factory {
        fun create(source: RechargeMenuSource): PaymentProductUpdatesUseCase

        companion object
    }
}
