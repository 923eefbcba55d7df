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
    fun authorizeProduct(orderId: String, productId: String, type: PaymentType): Observable<PaymentProductAuthorization>

    fun cancelOrder(orderId: String, type: PaymentType): Completable

    fun confirmPurchase(request: SnsIapPurchaseConfirmRequest): Completable

    /**
     * Wraps the product list in a Resource, whereas getPaymentProducts emits the bare list.
     */
    fun getPaymentProductsResource(type: PaymentType): Observable<Resource<List<PaymentProduct>>>

    fun getPaymentProducts(type: PaymentType): Observable<List<PaymentProduct>>

    /**
     * Opens a recharge order [tmgOrderId] for [productId] with the payments API and answers the
     * Google purchase to launch for it; a refused authorization fails with AuthorizationException.
     */
    fun authorizePurchase(tmgOrderId: String, productId: String): Single<SnsStartPurchaseParams>
}
