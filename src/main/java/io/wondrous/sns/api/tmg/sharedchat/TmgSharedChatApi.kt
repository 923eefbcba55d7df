/*
 * Retrofit endpoints that read the current user's shared-chat message requests and inbox; each
 * returns a single paged conversation response.
 */
package io.wondrous.sns.api.tmg.sharedchat

import io.reactivex.Single
import io.wondrous.sns.api.tmg.sharedchat.response.TmgSharedConversationResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface TmgSharedChatApi {

    /**
     * A null cursor or limit leaves that query parameter out of the request.
     */
    @GET("chat/me/requests")
    fun fetchRequests(@Query("cursor") cursor: String?, @Query("limit") limit: Int?): Single<TmgSharedConversationResponse>

    @GET("chat/me/inbox")
    fun fetchInbox(@Query("cursor") cursor: String?): Single<TmgSharedConversationResponse>
}
