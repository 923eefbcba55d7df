/*
 * Wraps a TmgPollsApi so that errors from createPoll and sendVote pass through the error
 * converter, while Kotlin delegation sends every other call straight to the delegate unchanged.
 */
package io.wondrous.sns.api.tmg.polls

import io.reactivex.Completable
import io.reactivex.Single
import io.wondrous.sns.api.tmg.exception.giftorders.TmgErrorConverter
import io.wondrous.sns.api.tmg.polls.request.CreatePollRequest
import io.wondrous.sns.api.tmg.polls.request.SendVoteRequest
import io.wondrous.sns.api.tmg.polls.response.TmgPollVoteResponse

class TmgPollsWrapperApi(
    private val delegate: TmgPollsApi,
    private val errorConverter: TmgErrorConverter
) : TmgPollsApi by delegate {

    /**
     * The Completable form of the converter is used here because createPoll emits no value.
     */
    override fun createPoll(pollId: String, params: CreatePollRequest): Completable =
        delegate.createPoll(pollId, params)
            .onErrorResumeNext(errorConverter.resumeCompletable())

    override fun sendVote(pollId: String, voteId: String, params: SendVoteRequest): Single<TmgPollVoteResponse> =
        delegate.sendVote(pollId, voteId, params)
            .onErrorResumeNext(errorConverter.resumeSingle())
}
