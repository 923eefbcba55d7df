/*
 * Loads Google payment products from the repository, keeps only the purchasable ones and hands the
 * latest list to every subscriber. When the filtered list is empty, it pushes into refreshSubject.
 * The throttled subscription set up in init then asks the repository again, at most once per 3
 * seconds. That reload's emissions are not used here; only the loadProducts stream feeds
 * subscribers.
 */
package sns.payments.google.recharge.usecase

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.data.PaymentsRepository
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.data.model.payments.PaymentType
import io.wondrous.sns.data.rx.distinctValues
import sns.payments.google.billing.SnsGoogleBillingClient
import sns.payments.google.recharge.internal.GoogleRechargeScope
import sns.payments.google.recharge.internal.LOGGING_IDENTIFIER
import sns.rxjava.log.logOnNext
import sns.rxjava.log.logOnEach
import java.util.concurrent.TimeUnit

@GoogleRechargeScope
class LoadProductsPageUseCase(
    private val paymentsRepository: PaymentsRepository,
    private val client: SnsGoogleBillingClient
) {

    /**
     * Other classes push into this subject too; any push within 3 seconds of an accepted one is
     * dropped by throttleFirst.
     */
    val refreshSubject: PublishSubject<Unit> = PublishSubject.create<Unit>()

    init {
        refreshSubject
            .throttleFirst(3, TimeUnit.SECONDS)
            .flatMap { reloadProducts() }
            .subscribe()
    }

    /**
     * Merging with never() keeps the stream open after the repository completes.
     * replay(1).refCount() shares one upstream and gives late subscribers the last list.
     */
    fun loadProducts(): Observable<List<PaymentProduct>> = paymentsRepository.getPaymentProductsResource(PaymentType.GOOGLE)
        .subscribeOn(Schedulers.io())
        .apply { logOnEach(LOGGING_IDENTIFIER, "Loading products from repo") }
        .let { Observable.merge(it, Observable.never()) } // never completes
        .distinctValues()
        .map { result ->
            result.filter { product ->
                product.purchasable
            }
        }
        .apply { logOnNext(LOGGING_IDENTIFIER) { result -> "Filtering purchasable products, result size=${result.size}" } }
        .switchMap { result ->
            if (result.isEmpty()) {
                refreshSubject.onNext(Unit) // triggering refresh to load missing products
            }
            Observable.just(result)
        }
        .replay(1)
        .refCount()

    private fun reloadProducts() =
        paymentsRepository.getPaymentProductsResource(PaymentType.GOOGLE)
            .subscribeOn(Schedulers.io())
}
