/*
 * Declares Retrofit endpoints for listing poll products, creating and deleting polls, negotiating
 * a vote product and casting votes, each returned as an RxJava Single or Completable.
 */
package io.wondrous.sns.api.tmg.polls

import io.reactivex.Completable
import io.reactivex.Single
import io.wondrous.sns.api.tmg.economy.model.TmgPollVoteProduct
import io.wondrous.sns.api.tmg.polls.request.CreatePollRequest
import io.wondrous.sns.api.tmg.polls.request.SendVoteRequest
import io.wondrous.sns.api.tmg.polls.response.TmgPollVoteResponse

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface TmgPollsApi {

    @GET("polls/products")
    fun fetchPollProducts(): Single<List<TmgPollVoteProduct>>

    @DELETE("polls/{pollId}")
    fun deletePoll(@Path("pollId") pollId: String): Completable

    /**
     * Uses PUT with a poll id that the caller supplies in the path, so the client picks the id of
     * the poll it creates.
     */
    @PUT("polls/{pollId}")
    fun createPoll(@Path("pollId") pollId: String, @Body params: CreatePollRequest): Completable

    /** The vote product that a vote in the poll takes. */
    @POST("polls/{pollId}/negotiations")
    fun createPollNegotiation(@Path("pollId") pollId: String): Single<TmgPollVoteProduct>

    /**
     * Both ids come from the caller and form the path, and the reply body is parsed into the vote
     * response.
     */
    @PUT("polls/{pollId}/votes/{voteId}")
    fun sendVote(
        @Path("pollId") pollId: String,
        @Path("voteId") voteId: String,
        @Body params: SendVoteRequest
    ): Single<TmgPollVoteResponse>
}
