package io.wondrous.sns.broadcast.contest

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.ContestsRepository
import io.wondrous.sns.data.contests.SnsContest
import javax.inject.Inject
import rx.PublishStream
import time.Clock

class BroadcastContestPreviewViewModel @Inject constructor(
    private val userId: String,
    private val isBannerClickedByViewer: Boolean,
    private val contestsRepository: ContestsRepository,
    private val configRepository: ConfigRepository,
    private val clock: Clock
) : ViewModel() {

    /**
     * Fed by clicks on the flipper and mapped to leaderboardArgs.
     */
    internal val contestSelected = PublishStream.create<SnsContest>()

    /**
     * Errors become a failure Result, so observers get a value instead of an error.
     */
    val contests: Observable<Result<List<SnsContest>>>
        get() = fetchContests(userId)
            .map { Result.success(it) }
            .onErrorReturn { Result.failure(it) }
            .subscribeOn(Schedulers.io())

    /**
     * One shared config subscription feeds the three derived streams and replays the latest value
     * to late subscribers.
     */
    private val config = configRepository.contestsConfig
        .distinctUntilChanged()
        .subscribeOn(Schedulers.io())
        .replay(1)
        .refCount()

    val showNextDelayMs: Observable<Long> = config.map { it.showNextDelayMs }

    val showDiamondsProgress: Observable<Boolean> = config.map { it.showDiamondsProgress }

    val diamondsToNextPlaceTimeMs: Observable<Long> = config.map { it.diamondsToNextPlaceTimeMs }

    val leaderboardArgs: Observable<Pair<SnsContest, Boolean>> = contestSelected.hide()
        .map { contest -> contest to isBannerClickedByViewer }

    /**
     * Builds up a growing list. Contests A then B emit [A], then [A, B]. skip(1) drops the empty
     * seed.
     */
    private fun fetchContests(userId: String): Observable<List<SnsContest>> =
        contestsRepository.getUserContests(userId)
            .scan<List<SnsContest>>(emptyList()) { contests, contest ->
                contests + contest
            }
            .skip(1)
            .distinctUntilChanged()
}
