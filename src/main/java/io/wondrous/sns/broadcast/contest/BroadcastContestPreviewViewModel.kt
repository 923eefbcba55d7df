/*
 * Provides the contest preview with a user's contests, contest config values and leaderboard
 * arguments. Contests are wrapped in Result, so an error arrives as a failure value instead of an
 * onError. The three config streams share one upstream subscription. Selections pushed into
 * contestSelected come back out as leaderboardArgs, paired with the banner flag.
 */
package io.wondrous.sns.broadcast.contest

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.ContestsRepository
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.data.contests.SnsContest
import io.wondrous.sns.data.contests.SnsUserContest
import javax.inject.Inject
import com.meetme.util.time.SnsClock

class BroadcastContestPreviewViewModel @Inject constructor(
    private val userId: String,
    private val isBannerClickedByViewer: Boolean,
    private val contestsRepository: ContestsRepository,
    private val configRepository: ConfigRepository,
    private val clock: SnsClock
) : ViewModel() {

    /**
     * The fragment's click handler pushes into this. Being a PublishSubject, it delivers only
     * selections made after a subscriber joins.
     */
    internal val contestSelected = PublishSubject.create<SnsContest>()

    /**
     * The getter builds a new chain on every access, so each subscriber starts its own repository
     * fetch.
     */
    val contests: Observable<Result<List<SnsUserContest>>>
        get() = fetchContests(userId)
            .map { Result.success(it) }
            .onErrorReturn { Result.failure(it) }
            .subscribeOn(Schedulers.io())

    /**
     * replay(1) with refCount shares one subscription among the mapped streams and gives late
     * subscribers the last config; it disconnects once all of them unsubscribe.
     */
    private val config = configRepository.contestsConfig
        .distinctUntilChanged()
        .subscribeOn(Schedulers.io())
        .replay(1)
        .refCount()

    val showNextDelayMs: Observable<Long> = config.map { it.streamShowNextTimeMs }

    val showDiamondsProgress: Observable<Boolean> = config.map { it.diamondsToNextPlaceEnabled }

    val diamondsToNextPlaceTimeMs: Observable<Long> = config.map { it.diamondsToNextPlaceTimeMs }

    /**
     * hide() keeps consumers from casting back to the subject and pushing values.
     */
    val leaderboardArgs: Observable<Pair<SnsContest, Boolean>> = contestSelected.hide()
        .map { contest -> contest to isBannerClickedByViewer }

    /**
     * The user's contests as the repository lists them, each list once.
     */
    private fun fetchContests(userId: String): Observable<List<SnsUserContest>> =
        contestsRepository.getUserContests(userId)
            .distinctUntilChanged()
}
