/*
 * Retrofit calls for a named promotion, where the name fills the path segment and each call emits
 * one parsed info response through an RxJava Single.
 */
package io.wondrous.sns.api.tmg.promotion

import io.reactivex.Single
import io.wondrous.sns.api.tmg.promotion.model.TmgPromotionInfoResponse
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface TmgPromotionApi {
    @GET("/promotion/{name}")
    fun fetchPromotion(
        @Path("name") promotionName: String,
        @Query("include-details") includeDetails: Boolean
    ): Single<TmgPromotionInfoResponse>

    /**
     * Uses the same path as the fetch but with PUT, and sends no details flag.
     */
    @PUT("/promotion/{name}")
    fun enrollPromotion(
        @Path("name") promotionName: String
    ): Single<TmgPromotionInfoResponse>
}
