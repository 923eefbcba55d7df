/*
 * Ends a poll and turns the outcome into UI events. An id pushed into onEndPoll requests that
 * poll's count. A successful result, like an explicit hide request, becomes a Unit event that is
 * held until the polls config has emitted. Close clicks pass straight through to uiEvents.
 */
package io.wondrous.sns.polls.end

import androidx.lifecycle.ViewModel

import io.reactivex.subjects.PublishSubject

import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.toResultSingle

import io.reactivex.Observable
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.PollsRepository
import io.wondrous.sns.data.config.PollsConfig

class PollsEndViewModel(
    pollsRepository: PollsRepository,
    configRepository: ConfigRepository
) : ViewModel() {

    /**
     * Shares one config subscription and replays the latest value to late subscribers.
     */
    val pollsConfig: Observable<PollsConfig> = configRepository.liveConfig
        .map { it.getPollsConfig() }
        .replay(1).refCount()

    val onEndPoll: PublishSubject<String> = PublishSubject.create()

    /**
     * A newer id cancels any count request still in flight.
     */
    private val pollEndData = onEndPoll.switchMap {
        pollsRepository.getPollCount(it)
            .toResultSingle()
            .toObservable()
    }.replay(1).refCount()

    val onHidePollDelayed = PublishSubject.create<Unit>()

    private val pollEndError = pollEndData.errorsOf()

    val closeClicked = PublishSubject.create<Unit>()

    val onRetryPoll = PublishSubject.create<Unit>()

    private val pollEndSuccess = pollEndData.successData()

    /**
     * switchMap drops a pending delayed event when another hide or success event arrives.
     */
    val uiEvents: Observable<Unit> = onHidePollDelayed
        .mergeWith(pollEndSuccess.map { Unit })
        .switchMap { Observable.just(it).delay { pollsConfig.take(1) } }
        .mergeWith(closeClicked)

}
