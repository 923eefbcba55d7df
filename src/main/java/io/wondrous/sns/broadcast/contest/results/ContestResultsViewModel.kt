/*
 * Combines the user's contest history, the stored viewed ids and the results-modal flag into a
 * stream of results still to show. A history entry passes only when its contest is finalized, it
 * has a position and its id is unseen. It then maps to args if that place has a diamond award, and
 * only the first such result is emitted, with repeats of the same result dropped. contestResults
 * runs that stream only while the contests config enables in-stream result popups.
 */
package io.wondrous.sns.broadcast.contest.results

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.ContestsRepository
import io.wondrous.sns.data.contests.SnsUserContest
import io.wondrous.sns.preference.PreferenceOnSubscribe
import io.wondrous.sns.preference.TypedPreference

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
        // Config errors become false, and the last value is replayed to each new subscriber while
        // any subscriber remains.
        val configObservable = configRepository.liveConfig
            .map { it.isContestResultsModalEnabled() }
            .onErrorReturn { false }
            .distinctUntilChanged()
            .subscribeOn(Schedulers.io())
            .replay(1)
            .refCount()

        // A failed history load counts as an empty history, so nothing is emitted instead of an
        // error.
        val contestHistory = contestsRepository.getContestHistory(userId)
            .onErrorReturn { listOf() }
            .subscribeOn(Schedulers.io())

        // starts with the ids stored so far
        val viewedIds = Observable.create(PreferenceOnSubscribe(TypedPreference<Set<String>>(contestResultsViewedPreference.preferences, contestResultsViewedPreference.key)))
            .map { contestResultsViewedPreference.loadSet() }
            .startWith(contestResultsViewedPreference.loadSet())

        // combineLatest waits for one value from each source and recomputes on any change; an
        // empty list is filtered out, so nothing emits until some result is unseen.
        unseenContestResults = Observable.combineLatest(
            viewedIds,
            configObservable,
            contestHistory,
            // the unseen results of the history, first one first
            Function3<Set<String>, Boolean, List<SnsUserContest>, List<ContestResultsArgs>> { seen, modalEnabled, history ->
                history.filter(UnseenContestResultFilter(seen)).mapNotNull(UnseenContestResultMapper(this, modalEnabled))
            }
        )
            .filter { it.isNotEmpty() }
            .map { it.first() }
            .distinctUntilChanged()

        // switchMap drops the inner stream on each new config, and switches to an empty stream
        // while the popup flag is off.
        contestResults = configRepository.contestsConfig
            .switchMap { if (it.resultsPopupInStreamEnabled) unseenContestResults else Observable.empty() }
            .subscribeOn(Schedulers.io())
    }
}
