/*
 * Loads one contest announcement by id and turns the dialog's clicks into streams the dialog
 * observes. A shared data stream feeds the web page URL, the contest id for leaderboard clicks and
 * a joinContest call. The shared result of that call decides whether the leaderboard button is
 * visible and, together with the close click, when the dialog is dismissed.
 */
package io.wondrous.sns.announcements.contest

import androidx.lifecycle.ViewModel
import com.meetme.utils.rxjava.errorsOf
import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.toResults
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.announcements.GetAnnouncementUseCase
import io.wondrous.sns.data.ContestsRepository
import io.wondrous.sns.data.model.LeaderboardPage

class ContestAnnouncementViewModel(
    announcementId: String,
    getAnnouncementUseCase: GetAnnouncementUseCase,
    contestsRepository: ContestsRepository
) : ViewModel() {

    val closeClick = PublishSubject.create<Unit>()
    val viewLeaderboardClick = PublishSubject.create<Unit>()
    val leaderboardClicks: Observable<String>
    val webPageUrl: Observable<String>
    val leaderboardVisible: Observable<Boolean>
    val dismissEvents: Observable<Unit>

    init {
        // If no contest announcement matches the id, first throws inside map and data fails.
        // replay(1).refCount() shares one upstream subscription and gives late subscribers the
        // latest announcement.
        val data = getAnnouncementUseCase.repository.announcements
            .map { announcements ->
                announcements.filterIsInstance<io.wondrous.sns.data.model.announcement.ContestAnnouncement>()
                    .first { it.id == announcementId }
            }
            .subscribeOn(Schedulers.io())
            .replay(1)
            .refCount()

        // withLatestFrom drops clicks that arrive before data has emitted.
        leaderboardClicks = viewLeaderboardClick
            .withLatestFrom(
                data,
                BiFunction<Unit, io.wondrous.sns.data.model.announcement.ContestAnnouncement, String> { _, contest ->
                    contest.contestId
                }
            )

        webPageUrl = data.toResults().successData().map { it.webPageUrl }

        val fetchLeaderboard = data
            .flatMap { contestsRepository.joinContest(20, it.contestId, null) }

        // Shared so that leaderboardVisible and dismissEvents observe one joinContest call rather
        // than two.
        val fetchResult = fetchLeaderboard
            .toResults()
            .replay(1)
            .refCount()

        leaderboardVisible = fetchResult
            .successData()
            .map { (it as LeaderboardPage).items.isNotEmpty() }

        dismissEvents = Observable.merge<Unit>(
            closeClick,
            fetchResult.errorsOf().map { }
        )
    }
}
