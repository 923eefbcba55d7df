/*
 * Retrofit service for chat gifting. One call sends a gift as a PUT keyed by a caller-supplied
 * order id, and the other pages through the gift catalog using a sort and a cursor.
 */
package io.wondrous.sns.api.tmg.chat

import io.reactivex.Single
import io.wondrous.sns.api.tmg.chat.request.SendChatGiftRequest
import io.wondrous.sns.api.tmg.economy.response.ListGiftsResponse
import io.wondrous.sns.api.tmg.economy.response.SendGiftResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface TmgChatApi {

    @PUT("/chat/messages/gift/{orderId}")
    fun sendGift(
        @Path("orderId") orderId: String,
        @Body params: SendChatGiftRequest
    ): Single<SendGiftResponse>

    /**
     * Returns the full Response so callers can read the status and headers. A null sort or cursor
     * leaves that query parameter out of the request.
     */
    @GET("/chat/gifts/catalog")
    fun listGifts(
        @Query("sort") sort: String?,
        @Query("cursor") cursor: String?
    ): Single<Response<ListGiftsResponse>>
}
