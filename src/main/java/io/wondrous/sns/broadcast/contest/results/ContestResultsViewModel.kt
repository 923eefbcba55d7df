package io.wondrous.sns.broadcast.contest.results

import androidx.lifecycle.ViewModel
import com.meetme.broadcast.service.BoundFunction
import functions.SelectorFunction
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.SelectorPredicate
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.ContestsRepository
import observable.StringSetOnSubscribe

internal class ContestResultsViewModel(
    userId: String,
    contestsRepository: ContestsRepository,
    contestResultsViewedPreference: ContestResultsViewedPreference,
    configRepository: ConfigRepository
) : ViewModel() {

    internal val viewedPreference = contestResultsViewedPreference

    internal val unseenContestResults: Observable<ContestResultsArgs>

    internal val contestResults: Observable<ContestResultsArgs>

    init {
        // Config errors count as disabled and repeated values are dropped. One shared upstream
        // replays the latest flag to every subscriber.
        val configObservable = configRepository.liveConfig
            .map { it.isContestResultsModalEnabled }
            .onErrorReturn { false }
            .distinctUntilChanged()
            .subscribeOn(Schedulers.io())
            .replay(1)
            .refCount()

        // A failing history load is treated as an empty list instead of ending the stream.
        val contestHistory = contestsRepository.getContestHistory(userId)
            .onErrorReturn { listOf() }
            .subscribeOn(Schedulers.io())

        // starts with the ids stored so far
        val viewedIds = Observable.create(StringSetOnSubscribe(contestResultsViewedPreference))
            .startWith(contestResultsViewedPreference.get())

        // Emits only after all three sources have emitted once, then again on any change. Equal
        // consecutive results are dropped.
        unseenContestResults = Observable.combineLatest(
            viewedIds,
            configObservable,
            contestHistory,
            ContestResultsCombiner(this, 0)
        )
            .filter(SelectorPredicate(3))
            .map(SelectorFunction(5))
            .distinctUntilChanged()

        // Each new contests config replaces the previous inner stream instead of merging with it.
        contestResults = configRepository.contestsConfig
            .switchMap(BoundFunction(this, 2))
            .subscribeOn(Schedulers.io())
    }
}
