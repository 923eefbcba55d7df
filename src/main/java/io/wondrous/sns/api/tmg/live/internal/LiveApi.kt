/*
 * Declares the Retrofit endpoints for live-stream catalogs and orders: paged gift, boost and
 * product catalogs, plus orders that send paid gifts, send free gifts and use consumables. Each
 * call returns an RxJava Single that emits once per request. Every path starts with a slash, so
 * Retrofit resolves it from the host root and ignores any path in the base URL.
 */
package io.wondrous.sns.api.tmg.live.internal

import io.reactivex.Single
import io.wondrous.sns.api.tmg.economy.response.ConsumablesResponse
import io.wondrous.sns.api.tmg.economy.response.ListGiftsResponse
import io.wondrous.sns.api.tmg.economy.response.SendGiftResponse
import io.wondrous.sns.api.tmg.economy.response.UnlockablesResponse
import io.wondrous.sns.api.tmg.live.request.SendFreeGiftRequest
import io.wondrous.sns.api.tmg.live.request.SendLiveGiftRequest
import io.wondrous.sns.api.tmg.live.request.UseConsumableProductRequest
import io.wondrous.sns.api.tmg.live.response.SendFreeGiftResponse
import io.wondrous.sns.api.tmg.live.response.UseConsumableProductResponse
import java.util.UUID
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface LiveApi {
    /**
     * The result is wrapped in Response so callers can read the status and headers. The other
     * methods emit only the body, so a non-2xx reply reaches them as an error. A null currency or
     * sort is left out of the query.
     */
    @GET("/live/gifts/catalog")
    fun getGiftsCatalog(
        @Query("currency") currency: String?,
        @Query("sort") sort: String?,
        @Query("cursor") cursor: String
    ): Single<Response<ListGiftsResponse>>

    @GET("/live/boosts/catalog")
    fun getBoostsCatalog(@Query("cursor") cursor: String): Single<ConsumablesResponse>

    /**
     * productCategory fills the path segment. faceUnityCategory is sent separately as the category
     * query parameter and is omitted when null.
     */
    @GET("/live/{productCategory}/catalog")
    fun getProductCatalog(
        @Path("productCategory") category: String,
        @Query("cursor") cursor: String,
        @Query("category") faceUnityCategory: String?
    ): Single<UnlockablesResponse>

    @PUT("/live/orders/live-gifts/{transactionId}")
    fun sendLiveGift(
        @Path("transactionId") transactionId: UUID,
        @Body params: SendLiveGiftRequest
    ): Single<SendGiftResponse>

    @PATCH("/live/orders/free-gifts/{orderId}")
    fun sendFreeGift(
        @Path("orderId") orderId: String,
        @Body params: SendFreeGiftRequest
    ): Single<SendFreeGiftResponse>

    @PUT("/live/orders/boosts/{orderId}")
    fun useConsumableProduct(
        @Path("orderId") orderId: UUID,
        @Body params: UseConsumableProductRequest
    ): Single<UseConsumableProductResponse>
}
