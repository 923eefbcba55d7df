package io.wondrous.sns.data

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.data.model.PaymentProduct
import io.wondrous.sns.data.model.SnsIapPurchaseConfirmRequest
import io.wondrous.sns.data.model.payments.PaymentProductAuthorization
import io.wondrous.sns.data.model.payments.PaymentType
import io.wondrous.sns.data.rx.Resource
import sns.payments.google.billing.SnsStartPurchaseParams

interface PaymentsRepository {

    /**
     * The authorization depends on both the product id and the payment type.
     */
    fun getAuthorization(productId: String, value: String, source: PaymentType): Observable<PaymentProductAuthorization>

    fun setDefaultPayment(entityId: String, cvc: PaymentType): Completable

    fun confirmPurchase(entityId: SnsIapPurchaseConfirmRequest): Completable

    /**
     * Wraps the product list in a Resource, whereas getProducts emits the bare list.
     */
    fun getProductsResource(productType: PaymentType): Observable<Resource<List<PaymentProduct>>>

    fun getProducts(name: PaymentType): Observable<List<PaymentProduct>>

    /**
     * Opens a recharge order [tmgOrderId] for [productId] with the payments API and answers the
     * Google purchase to launch for it; a refused authorization fails with AuthorizationException.
     */
    fun authorizePurchase(tmgOrderId: String, productId: String): Single<SnsStartPurchaseParams>
}
