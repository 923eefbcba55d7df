package io.wondrous.sns.data

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.wondrous.sns.data.model.polls.PollUpdateMessage
import io.wondrous.sns.data.model.polls.PollVoteProduct

interface PollsRepository {

    /**
     * LinkedHashMap keeps insertion order, so iterating the Float keys follows the order products
     * were added.
     */
    fun getVoteProducts(): Single<LinkedHashMap<Float, PollVoteProduct>>

    fun getPollCount(pollId: String): Single<Int>

    /**
     * The last two arguments are nullable and may be omitted.
     */
    fun createPoll(question: String, title: String, options: List<String>, appName: Float?, defaultPcVerbose: Long?): Single<Int>

    fun getVoteProduct(productId: Float): Single<PollVoteProduct>

    fun getPollResults(limit: Int, pollId: String, pageToken: String): Single<Any>

    /** The vote product that a vote in the poll [pollId] takes. */
    fun createPollNegotiation(pollId: String): Observable<PollVoteProduct>

    /** The polls of the streamer [userId] as they start, take votes and end. */
    fun observePollUpdates(userId: String): Flowable<PollUpdateMessage>
    companion object
}
