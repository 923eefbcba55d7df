/*
 * Retrofit web-payments endpoints for paging the catalog, updating sale orders, updating or
 * deleting authorizations, and recovering orders. Each returns an RxJava Single or Completable, so
 * a request runs only when subscribed.
 */
package io.wondrous.sns.api.tmg.payments

import io.reactivex.Completable
import io.reactivex.Single
import io.wondrous.sns.api.tmg.payments.model.TmgOrderAuthorizationRequest
import io.wondrous.sns.api.tmg.payments.model.TmgOrderAuthorizationResponse
import io.wondrous.sns.api.tmg.payments.model.TmgProductResponse
import io.wondrous.sns.api.tmg.payments.model.TmgRecoverOrderRequest
import io.wondrous.sns.api.tmg.payments.model.TmgSaleOrderRequest
import io.wondrous.sns.api.tmg.payments.model.TmgSaleOrderResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The paths have no leading slash, so Retrofit resolves them relative to the base URL's path.
 */
interface TmgPaymentsApi {

    /**
     * Retrofit leaves a null cursor out of the query string, so then only limit is sent.
     */
    @GET("web-payments/purchase/{type}/catalog")
    fun getCatalog(@Path("type") type: String, @Query("limit") limit: Int, @Query("cursor") cursor: String?): Single<TmgProductResponse>

    /**
     * Keyed by product type, whereas the authorization calls put a provider type in the same path
     * position.
     */
    @PUT("web-payments/sale/{productType}/orders/{orderId}")
    fun updateSaleOrder(
        @Path("productType") productType: String, @Path("orderId") orderId: String, @Body orderBody: TmgSaleOrderRequest
    ): Single<TmgSaleOrderResponse>

    @PUT("web-payments/sale/{providerType}/authorizations/{orderId}")
    fun updateAuthorization(
        @Path("providerType") providerType: String,
        @Path("orderId") orderId: String,
        @Body orderBody: TmgOrderAuthorizationRequest
    ): Single<TmgOrderAuthorizationResponse>

    @DELETE("web-payments/sale/{providerType}/authorizations/{orderId}")
    fun deleteAuthorization(@Path("providerType") providerType: String, @Path("orderId") orderId: String): Completable

    /**
     * Unlike updateSaleOrder, the path carries no order id, only the product type.
     */
    @POST("web-payments/sale/{productType}/recover")
    fun recoverOrder(@Path("productType") productType: String, @Body orderBody: TmgRecoverOrderRequest): Single<TmgSaleOrderResponse>
}
