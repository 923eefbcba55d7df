/*
 * Drives a Google Play recharge screen by exposing the loaded products, their load errors and the
 * balance, and by turning purchase requests into billing-flow parameters and purchase states.
 * startPurchase pushes a request that is throttled and then authorized on the server. The result
 * splits into successes, which become purchaseFlowRequests paired with the billing client, and
 * errors, whose authorization failures join the purchase updates in states. Each state goes to
 * rechargeLogger before it is emitted, and repeats are filtered out.
 */
package sns.payments.google.recharge

import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.toResults
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.functions.Predicate
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.androidx.lifecycle.RxViewModel
import io.wondrous.sns.data.PaymentsRepository
import io.wondrous.sns.data.model.PaymentProduct
import logging.Logger
import sns.economy.usecase.GetBalanceUseCase
import sns.payments.google.billing.SnsGoogleBilling
import sns.payments.google.billing.SnsGoogleBillingClient
import sns.payments.google.billing.SnsStartPurchaseParams
import sns.payments.google.recharge.internal.AuthorizationException
import sns.payments.google.recharge.internal.requireNotEmpty
import sns.payments.google.recharge.internal.toFailedState
import sns.payments.google.recharge.usecase.LoadProductsUseCase
import sns.payments.google.recharge.usecase.PurchaseUpdatesUseCase
import sns.payments.google.recharge.utils.resolveTmgOrderId
import sns.rxjava.log.logOnEach
import io.reactivex.schedulers.Schedulers
import java.util.UUID
import java.util.concurrent.TimeUnit

internal class GoogleRechargeViewModel(
    private val paymentsRepository: PaymentsRepository,
    private val logger: Logger,
    private val googleBilling: SnsGoogleBilling,
    loadProductsUseCase: LoadProductsUseCase,
    purchaseUpdatesUseCase: PurchaseUpdatesUseCase,
    formattedBalanceUseCase: GetBalanceUseCase,
    private val rechargeLogger: GoogleRechargeLogger,
) : RxViewModel() {

    data class PurchaseRequest(
        val tmgOrderId: String,
        val productId: String
    )

    data class PurchaseFlowParams(
        val client: SnsGoogleBillingClient,
        val params: SnsStartPurchaseParams
    )

    /**
     * As a PublishSubject it keeps nothing, so a request pushed while no one subscribes to the
     * purchase streams is lost.
     */
    private val purchaseRequests: PublishSubject<PurchaseRequest> = PublishSubject.create()

    /**
     * Load errors are logged, then toResults delivers them as failure items that reach errors.
     * replay(1).refCount() lets products and errors share one load and gives late subscribers the
     * latest result.
     */
    private val productsResults = loadProductsUseCase.products
        .doOnError(logger::error)
        .map { it.requireNotEmpty() }
        .toResults()
        .replay(1)
        .refCount()

    val products = productsResults.successData()
        .replay(1)
        .refCount()

    val errors: Observable<Throwable> = productsResults.errorsOf()

    val balance = formattedBalanceUseCase.balance

    /**
     * throttleFirst keeps a request and drops any others in the following 2 seconds, so taps at
     * 0s, 1s and 2.5s yield requests from 0s and 2.5s. switchMap disposes an authorization still
     * in flight once a newer request passes. share() makes the success and error branches use one
     * authorization call.
     */
    private val purchaseFlowParams = purchaseRequests
        // We block purchases for 2s.
        .throttleFirst(2, TimeUnit.SECONDS)
        .observeOn(Schedulers.io())
        .switchMap { request ->
            paymentsRepository.authorizePurchase(request.tmgOrderId, request.productId)
                .toObservable()
                .toResults()
        }
        .share()

    private val purchaseErrors = purchaseFlowParams.errorsOf()

    /**
     * Only AuthorizationException errors become failed states, and other error types stop at this
     * filter.
     */
    private val authorizationException = purchaseErrors
        .ofType(AuthorizationException::class.java)
        .doOnNext(logger::warn)
        .map { error -> error.toFailedState() }
        .share()

    val purchaseFlowRequests: Observable<PurchaseFlowParams> = purchaseFlowParams.successData()
        .map { purchaseParams ->
            PurchaseFlowParams(googleBilling.client, purchaseParams)
        }

    /**
     * replay(1).refCount() hands the last state to a new subscriber, and the flatMap holds each
     * state until its log call finishes. lastSeenPurchase() runs once here, so a single lastSeen
     * is shared by every subscriber of states.
     */
    val states: Observable<GoogleRechargeState> = Observable.merge<GoogleRechargeState>(
        purchaseUpdatesUseCase.purchaseUpdates,
        authorizationException
    )
        .replay(1)
        .refCount()
        .flatMap { state -> logPurchaseState(state) }
        .filter(lastSeenPurchase())
        .apply { logOnEach(tag = "sns-recharge", prefix = "Purchase state") }

    var pendingProductId: String? = null

    fun startPurchase(product: PaymentProduct) {
        // TmgOrderId - is a unique token of this purchase request.
        val tmgOrderId = UUID.randomUUID().toString()
        val request = PurchaseRequest(tmgOrderId, product.id)
        purchaseRequests.onNext(request)
    }

    /**
     * Success and Failed are logged only when a tmgOrderId resolves from the purchase, and
     * Cancelled only when both its sku and tmgOrderId are present. Other states log nothing.
     */
    private fun logPurchaseState(state: GoogleRechargeState): Observable<GoogleRechargeState> {
        val logging = when (state) {
            is GoogleRechargeState.Success -> {
                val tmgOrderId = state.purchase.resolveTmgOrderId()
                val sku = state.purchase.firstSku
                if (tmgOrderId != null) {
                    rechargeLogger.logPurchaseComplete(sku, tmgOrderId)
                } else {
                    Completable.complete()
                }
            }
            is GoogleRechargeState.Cancelled -> {
                val tmgOrderId = state.tmgOrderId
                val sku = state.sku
                if (sku != null && tmgOrderId != null) {
                    rechargeLogger.logPurchaseCancelled(sku, tmgOrderId)
                } else {
                    Completable.complete()
                }
            }
            is GoogleRechargeState.Failed -> {
                val tmgOrderId = state.purchase.resolveTmgOrderId()
                val sku = state.purchase.firstSku
                if (tmgOrderId != null) {
                    rechargeLogger.logPurchaseFailed(sku, tmgOrderId)
                } else {
                    Completable.complete()
                }
            }
            else -> Completable.complete()
        }
        // onErrorComplete keeps a failed log call from ending the states stream, and the state is
        // emitted only after logging completes.
        return logging.onErrorComplete()
            .andThen(Observable.just(state))
    }

    // Skips a state that was already delivered, e.g. the replayed one on resubscription.
    private fun lastSeenPurchase(): Predicate<GoogleRechargeState> {
        // Cancelled states are compared by identity, so a new Cancelled equal to the previous one
        // still passes, while other states use equals. lastSeen is updated on every state, whether
        // or not it passes.
        var lastSeen: GoogleRechargeState? = null
        return Predicate { state ->
            (if (state is GoogleRechargeState.Cancelled) state !== lastSeen else state != lastSeen).also { lastSeen = state }
        }
    }

}
