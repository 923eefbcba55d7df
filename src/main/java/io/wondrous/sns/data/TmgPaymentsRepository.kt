/*
 * Connects the app's payment flows to the TMG payments API: it opens and cancels orders, confirms
 * Google purchases and serves product catalogs. Each API response is turned into app models by the
 * converter, using the first economy config value and the given image size. Catalogs come from one
 * shared in-memory store, built lazily on first use, and the store is emptied whenever the
 * invalidation stream emits. Confirming a purchase submits the sale order first. When that fails
 * with a recoverable error, it falls back to the recovery endpoint, which is the only path that
 * notifies balance changes.
 */
package io.wondrous.sns.data

import com.dropbox.android.external.store4.Fetcher
import com.dropbox.android.external.store4.MemoryPolicy
import com.dropbox.android.external.store4.Store
import com.dropbox.android.external.store4.StoreBuilder
import com.dropbox.store.rx2.ofSingle
import com.dropbox.store.rx2.getSingle
import com.dropbox.store.rx2.observeClearAll
import io.wondrous.sns.api.tmg.economy.media.ImageSize
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.api.tmg.payments.model.TmgOrderAuthorizationRequest
import io.wondrous.sns.api.tmg.payments.model.TmgSaleOrderRequest
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.api.tmg.payments.TmgPaymentsApi
import io.wondrous.sns.api.tmg.payments.model.TmgRecoverOrderRequest
import io.wondrous.sns.data.config.EconomyConfig
import io.wondrous.sns.data.economy.SnsHostEconomy
import io.wondrous.sns.data.economy.TmgPaymentProductsCacheInvalidation
import io.wondrous.sns.data.exception.IAPRecoverablePaymentException
import io.wondrous.sns.data.exception.IAPUnrecoverablePaymentException
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.data.model.SnsIapPurchaseConfirmRequest
import io.wondrous.sns.data.model.SnsIapSaleOrderRecoveryRequest
import io.wondrous.sns.data.model.SnsIapSaleOrderRequest
import io.wondrous.sns.data.model.payments.PaymentProductAuthorization
import io.wondrous.sns.data.model.payments.PaymentType
import io.wondrous.sns.data.paging.RxPageAccumulationUseCase
import io.wondrous.sns.data.rx.Resource
import io.wondrous.sns.data.tmg.converter.TmgConverter
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.rx2.asCoroutineDispatcher
import org.json.JSONObject
import retrofit2.HttpException
import sns.payments.google.billing.SnsSkuType
import sns.payments.google.billing.SnsStartPurchaseParams
import sns.payments.google.recharge.internal.AuthorizationException

/**
 * Implements PaymentsRepository. Construction subscribes to the invalidation stream immediately,
 * but no API or config call happens until a returned stream is subscribed.
 */
class TmgPaymentsRepository(
    private val paymentsApi: TmgPaymentsApi,
    private val economy: SnsHostEconomy,
    private val converter: TmgConverter,
    private val config: ConfigRepository,
    private val imageSize: ImageSize,
    invalidation: TmgPaymentProductsCacheInvalidation
) : PaymentsRepository {

    /**
     * Because of defer plus cache, the store is built once, on the first subscription, and every
     * later subscriber gets that same instance. A failed build is cached too, so its error is
     * replayed to every later subscriber.
     */
    private val catalogStore: Single<Store<PaymentType, List<PaymentProduct>>> =
        Single.defer { createCatalogStoreSingle() }.cache()

    init {
        // Each invalidation clears every cached catalog type. If a new invalidation arrives while
        // a clear is still running, switchMap drops the old clear and starts a new one. The first
        // invalidation also forces the store to be built if nothing has built it yet. Errors go to
        // the empty handler, and after one, no further invalidations are handled.
        invalidation.invalidations
            .switchMapCompletable {
                catalogStore.flatMapCompletable { store -> store.observeClearAll() }
            }
            .subscribe({ }, { })
    }

    override fun authorizeProduct(orderId: String, productId: String, type: PaymentType): Observable<PaymentProductAuthorization> {
        // Deferring means toTypeKey runs at subscription time, so an unsupported type arrives as
        // an error on the stream instead of being thrown by this call.
        return Observable.defer {
            val typeKey = type.toTypeKey()
            // The stream emits at most one authorization, converted with the first config value.
            config.economyConfig.firstOrError().flatMap { economyConfig ->
                paymentsApi.updateAuthorization(typeKey, orderId, TmgOrderAuthorizationRequest(productId))
                    .map { converter.convert(it, economyConfig, imageSize) }
            }
                .toObservable()
        }
    }

    override fun cancelOrder(orderId: String, type: PaymentType): Completable {
        // Deferred for the same reason as authorizeProduct: a failing toTypeKey becomes an error
        // on the returned Completable.
        return Completable.defer {
            paymentsApi.deleteAuthorization(type.toTypeKey(), orderId)
        }
    }

    override fun confirmPurchase(request: SnsIapPurchaseConfirmRequest): Completable {
        // Only IAPRecoverablePaymentException, which submitOrder produces for HTTP 409, leads to
        // recovery. A 422 error, or any other error, propagates unchanged.
        return submitOrder(request.saleOrderRequest)
            .onErrorResumeNext { error ->
                when (error) {
                    is IAPRecoverablePaymentException -> recoverSaleOrder(
                        SnsIapSaleOrderRecoveryRequest(
                            request.saleOrderRequest,
                            request.storeSku,
                            request.signature
                        )
                    )
                    else -> Completable.error(error)
                }
            }
    }

    override fun getPaymentProductsResource(type: PaymentType): Observable<Resource<List<PaymentProduct>>> {
        // Every value is tagged Remote, even when the store answers from memory. Failures surface
        // as stream errors, not as a Resource error value.
        return catalogStore.flatMapObservable { store ->
            store.getSingle(type)
                .map<Resource<List<PaymentProduct>>> { Resource.Value(it, Resource.Type.Remote) }
                .toObservable()
        }
    }

    override fun getPaymentProducts(type: PaymentType): Observable<List<PaymentProduct>> {
        // Same lookup as getPaymentProductsResource, but emits the bare list.
        return catalogStore.flatMapObservable { store ->
            store.getSingle(type)
                .toObservable()
        }
    }

    private fun submitOrder(saleOrderRequest: SnsIapSaleOrderRequest): Completable {
        return Completable.defer {
            val typeKey = PaymentType.GOOGLE.toTypeKey()
            // The type key is always the Google one, whatever the order was authorized with. The
            // response body is discarded, and HTTP 409 and 422 are mapped to payment exceptions.
            paymentsApi.updateSaleOrder(
                typeKey,
                saleOrderRequest.tmgOrderId,
                saleOrderRequest.run { TmgSaleOrderRequest(googleReceiptId, googleReceipt, appPackageName) }
            )
                .ignoreElement()
                .onErrorResumeNext(PaymentErrorsMapper())
        }
    }

    private fun recoverSaleOrder(orderRequest: SnsIapSaleOrderRecoveryRequest): Completable {
        return Completable.defer {
            paymentsApi.recoverOrder(
                PaymentType.GOOGLE.toTypeKey(),
                orderRequest.saleOrderRequest.run {
                    TmgRecoverOrderRequest(
                        tmgOrderId,
                        googleReceiptId,
                        googleReceipt,
                        orderRequest.storeSku,
                        appPackageName,
                        orderRequest.signature
                    )
                }
            )
                .retry(2) { err ->
                    err is HttpException && err.code() == 409
                }
                .doOnSuccess { economy.notifyBalancesChanged() }
                .ignoreElement()
                .onErrorResumeNext(PaymentErrorsMapper())
        }
    }

    /**
     * Only the first config value is read, so a later catalogCacheTtl change does not reach the
     * built store. A config stream that completes empty fails the store.
     */
    private fun createCatalogStoreSingle(): Single<Store<PaymentType, List<PaymentProduct>>> {
        return config.economyConfig
            .firstOrError()
            .map { createCatalogStore(it.purchaseConfig.catalogCacheTtl, it) }
    }

    private fun createCatalogStore(ttlMillis: Long, economyConfig: EconomyConfig): Store<PaymentType, List<PaymentProduct>> {
        // There is one fetch per PaymentType key. It pulls pages of CATALOG_PAGE_SIZE products and
        // merges them into one list. Entries expire ttlMillis after they are written; for example,
        // a ttl of 300000 refetches a type five minutes after its last load. The fetches run on
        // the io scheduler.
        return StoreBuilder.from(
            Fetcher.ofSingle { type: PaymentType ->
                // Loads every page of the catalog, starting without a cursor
                RxPageAccumulationUseCase { cursor: String? ->
                    paymentsApi.getCatalog(type.toTypeKey(), CATALOG_PAGE_SIZE, cursor)
                        .map { converter.convertProductsPage(it, economyConfig, imageSize) }
                }.accumulatePages(null)
            }
        ).cachePolicy(
            MemoryPolicy.builder<PaymentType, List<PaymentProduct>>()
                .apply { setExpireAfterWrite(ttlMillis.toDuration(DurationUnit.MILLISECONDS)) }
                .build()
        ).scope(
            CoroutineScope(Schedulers.io().asCoroutineDispatcher())
        )
            .build()
    }

    /**
     * Opens the Google order [tmgOrderId] for [productId] at the payments API; the purchase to
     * launch is the product's store SKU with the order in its account id. A refused authorization
     * fails with [AuthorizationException].
     */
    override fun authorizePurchase(tmgOrderId: String, productId: String): Single<SnsStartPurchaseParams> {
        // Every failure in this chain is wrapped in AuthorizationException. That includes a config
        // or API error, and a product with no storeSku, for which requireNotNull throws
        // IllegalArgumentException.
        return authorizeProduct(tmgOrderId, productId, PaymentType.GOOGLE)
            .firstOrError()
            .map { authorization ->
                SnsStartPurchaseParams(
                    SnsSkuType.INAPP,
                    requireNotNull(authorization.paymentProduct.storeSku) { "No store SKU for ${authorization.paymentProduct.id}" },
                    JSONObject().put("tmgOrderId", authorization.orderId).toString()
                )
            }
            .onErrorResumeNext { error: Throwable -> Single.error(AuthorizationException(error, tmgOrderId)) }
    }

    private companion object {
        /** The products asked for per page of the catalog. */
        const val CATALOG_PAGE_SIZE = 50
    }

    /**
     * Maps HTTP 409 and 422 responses to recoverable and unrecoverable payment exceptions.
     */
    class PaymentErrorsMapper : Function<Throwable, CompletableSource> {
        /**
         * Other HTTP codes and errors that are not HTTP pass through unchanged. The new exceptions
         * carry only the HTTP status message, not the original exception.
         */
        override fun apply(t: Throwable): CompletableSource {
            var error = t
            when (error) {
                is HttpException -> {
                    error = when (error.code()) {
                        409 -> IAPRecoverablePaymentException(error.message())
                        422 -> IAPUnrecoverablePaymentException(error.message())
                        else -> error
                    }
                }
                else -> {
                    // ignore
                }
            }
            return Completable.error(error)
        }
    }
}
