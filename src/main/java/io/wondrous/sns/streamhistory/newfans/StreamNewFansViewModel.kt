/*
 * Supplies paged new-fan data through a StreamNewFansDataSource.Factory built over the
 * stream-history repository, and handles follow toggles. Profile results pushed into
 * favoriteChangeSubject are passed to followUserUseCase, and favoriteChanges reports the toggles
 * that returned true.
 */
package io.wondrous.sns.streamhistory.newfans

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.PaginationViewModel
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.StreamHistoryRepository
import io.wondrous.sns.data.model.SnsStreamNewFanData
import io.wondrous.sns.streamhistory.FollowUserUseCase
import io.wondrous.sns.streamhistory.StreamNewFansDataSource
import javax.inject.Inject
import io.wondrous.sns.profile.ProfileIntentResult

open class StreamNewFansViewModel @Inject constructor(
    repository: StreamHistoryRepository,
    val configRepository: ConfigRepository,
    private val followUserUseCase: FollowUserUseCase
) : PaginationViewModel<SnsStreamNewFanData, StreamNewFansDataSource.Factory>(StreamNewFansDataSource.Factory(repository)) {

    companion object {
        internal const val INITIAL_PAGE_INDEX = 0
    }

    /**
     * Input side for toggle results; the fragment pushes each ProfileIntentResult that arrives
     * from a fragment result.
     */
    val favoriteChangeSubject: PublishSubject<ProfileIntentResult> = PublishSubject.create()
    /**
     * flatMap lets toggles run at the same time; a false result is filtered out, and each true
     * result becomes one Unit.
     */
    val favoriteChanges: Observable<Unit> = favoriteChangeSubject
        .flatMap { result -> followUserUseCase.toggleFollow(result) }
        .filter { it }
        .map { }
}
