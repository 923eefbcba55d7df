/*
 * Supplies the stream viewers list with pages of SnsViewer through a data source factory built
 * from the stream history repository, and gives the fragment config access and follow toggling.
 * The fragment sets broadcastId on sourceFactory before the first load, pushes follow results into
 * favoriteChangeSubject and receives Unit from favoriteChanges for each toggle that succeeded.
 */
package io.wondrous.sns.streamhistory.viewers

import io.wondrous.sns.profile.ProfileIntentResult
import io.reactivex.Observable
import javax.inject.Inject
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.PaginationViewModel
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.StreamHistoryRepository
import io.wondrous.sns.data.model.SnsViewer
import io.wondrous.sns.streamhistory.FollowUserUseCase
import io.wondrous.sns.streamhistory.StreamViewersDataSource

internal open class StreamViewersViewModel @Inject constructor(
    repository: StreamHistoryRepository,
    val configRepository: ConfigRepository,
    val followUserUseCase: FollowUserUseCase,
) : PaginationViewModel<SnsViewer, StreamViewersDataSource.Factory>(StreamViewersDataSource.Factory(repository)) {

    companion object {
        const val INITIAL_PAGE = 0
    }

    /**
     * Values pushed while favoriteChanges has no subscriber are lost, because a PublishSubject
     * does not replay them.
     */
    val favoriteChangeSubject: PublishSubject<ProfileIntentResult> = PublishSubject.create()

    // Toggles the follow state of the selected user and emits only when the request succeeded
    val favoriteChanges: Observable<Unit> = favoriteChangeSubject
            .flatMap { favoriteWrapper -> followUserUseCase.toggleFollow(favoriteWrapper) }
            .filter { it }
            .map { }

}
