/*
 * Wraps another TmgChatApi. Gift sends have their failures passed through the error converter,
 * while catalog listing is forwarded to the delegate unchanged.
 */
package io.wondrous.sns.api.tmg.chat.internal

import io.reactivex.Single
import io.wondrous.sns.api.tmg.chat.TmgChatApi
import io.wondrous.sns.api.tmg.chat.request.SendChatGiftRequest
import io.wondrous.sns.api.tmg.economy.response.SendGiftResponse
import io.wondrous.sns.api.tmg.exception.giftorders.TmgErrorConverter
import retrofit2.http.GET
import retrofit2.http.Query

class TmgChatWrapperApi(
    private val delegate: TmgChatApi,
    private val errorConverter: TmgErrorConverter
) : TmgChatApi {
    override fun sendGift(
        orderId: String,
        params: SendChatGiftRequest
    ): Single<SendGiftResponse> {
        // If the delegate fails, the Single switches to the source built by the converter's
        // resumeSingle, so subscribers see converted errors instead of raw ones.
        return delegate.sendGift(orderId, params)
            .onErrorResumeNext(errorConverter.resumeSingle())
    }

    @GET("/chat/gifts/catalog")
    override fun listGifts(
        @Query("sort") sort: String?,
        @Query("cursor") cursor: String?
    ) = delegate.listGifts(sort, cursor)
}
