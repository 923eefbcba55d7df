/*
 * Drives voting on a poll as a chain of Rx streams. A poll and option pushed into
 * pollWithVoteOptionSubject start a negotiation. Its product is then spent through the host
 * economy, and the confirmed vote requests poll results. Errors from all three stages are merged
 * into errors. Separately, polls pushed into onPollCreatedSubject or onPollVoteSubject are paired
 * with the current polls config to build PollInfo.
 */
package io.wondrous.sns.polls.votes

import androidx.lifecycle.ViewModel
import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.toResult
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.PollsRepository
import io.wondrous.sns.data.config.PollsConfig
import io.wondrous.sns.data.economy.SnsHostEconomy
import io.wondrous.sns.data.model.polls.Poll
import io.wondrous.sns.data.model.polls.PollVoteProduct
import io.wondrous.sns.polls.widget.SnsPollWidget
import javax.inject.Inject

internal class PollsVoteViewModel @Inject constructor(
    private val pollsRepository: PollsRepository,
    configRepository: ConfigRepository,
    economy: SnsHostEconomy
) : ViewModel() {

    private val voteInfoSubject: PublishSubject<VoteInfo> = PublishSubject.create()

    val pollWithVoteOptionSubject: PublishSubject<Pair<Poll, SnsPollWidget.VoteOption>> =
        PublishSubject.create()

    /**
     * switchMap drops an in-flight negotiation when a new poll and option arrive.
     * replay(1).refCount() shares one upstream between the success and error branches and hands
     * the latest result to late subscribers.
     */
    private val pollWithVoteOptionResult = pollWithVoteOptionSubject.switchMap { (poll, voteOption) ->
        pollsRepository
            .createPollNegotiation(poll.id)
            .map { product -> VoteInfo(poll.id, voteOption.index, product) }
            .toResult()
    }.replay(1).refCount()

    private val pollProductResult =
        pollWithVoteOptionResult.successData()
            .mergeWith(voteInfoSubject)
            .switchMap {
                // The VoteInfo is emitted only after the inventory use completes, so a failed
                // spend never reaches the results request or optionIndex.
                economy.useInventoryItem(it.product.productId)
                    .ignoreElements()
                    .andThen(Observable.just(it))
                    .take(1)
                    .toResult()
            }.replay(1).refCount()

    private val voteInfoSuccess = pollProductResult.successData().replay(1).refCount()

    private val voteInfoResult = voteInfoSuccess
        .switchMap {
            // Results are requested for the option, poll and product of the vote whose spend
            // succeeded.
            pollsRepository.getPollResults(it.optionIndex, it.pollId, it.product.productId)
                .toObservable()
                .toResult()
        }.replay(1).refCount()

    val pollsConfig: Observable<PollsConfig> = configRepository.liveConfig
        .map { it.getPollsConfig() }
        .replay(1)
        .refCount()

    init {
        // The success stream of the vote result is built but not used
        voteInfoResult.successData()
    }

    val errors = Observable.merge(
        pollWithVoteOptionResult.errorsOf(),
        voteInfoResult.errorsOf(),
        pollProductResult.errorsOf()
    )

    val optionIndex: Observable<Int> = voteInfoSuccess.map { it.optionIndex }

    val onPollCreatedSubject: PublishSubject<Poll> = PublishSubject.create()

    val onPollVoteSubject: PublishSubject<Poll> = PublishSubject.create()

    /**
     * Each created poll waits for one config value; replay(1) on pollsConfig makes this immediate
     * once config has arrived, and a newer poll replaces one still waiting.
     */
    val pollCreated = onPollCreatedSubject
        .switchMap {
            pollsConfig
                .take(1)
                .map { config -> PollInfo(it, config.showTimer, config.pollDurationSeconds) }
        }

    val pollVoted = onPollVoteSubject
        .switchMap {
            pollsConfig
                .take(1)
                .map { config -> PollInfo(it, config.showTimer, config.pollDurationSeconds) }
        }

    data class VoteInfo(val pollId: String, val optionIndex: Int, val product: PollVoteProduct)
}
