/*
 * Backs a paged list of a stream's top gifters: the pagination base class gets a data source
 * factory built from the stream history repository, and the config repository and follow use case
 * are exposed to callers. Follow-toggle requests pushed into favoriteChangeSubject pass through
 * followUserUseCase and reach subscribers of favoriteChanges as a plain Unit signal.
 */
package io.wondrous.sns.streamhistory.topgifters

import io.wondrous.sns.profile.ProfileIntentResult
import io.reactivex.Observable
import javax.inject.Inject
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.PaginationViewModel
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.StreamHistoryRepository
import io.wondrous.sns.data.model.SnsTopGifter
import io.wondrous.sns.streamhistory.FollowUserUseCase
import io.wondrous.sns.streamhistory.StreamTopGiftersDataSource

open class StreamTopGiftersViewModel @Inject constructor(
    repository: StreamHistoryRepository,
    val configRepository: ConfigRepository,
    val followUserUseCase: FollowUserUseCase
) : PaginationViewModel<SnsTopGifter, StreamTopGiftersDataSource.Factory>(StreamTopGiftersDataSource.Factory(repository)) {

    companion object {
        const val INITIAL_PAGE = 0
    }

    /**
     * A PublishSubject keeps no values, so a request pushed here is only sent to the follow use
     * case while something is subscribed to favoriteChanges.
     */
    val favoriteChangeSubject: PublishSubject<ProfileIntentResult> = PublishSubject.create()

    // Toggles the follow state of the selected user and emits only when the request succeeded
    val favoriteChanges: Observable<Unit> = favoriteChangeSubject.flatMap { favoriteWrapper -> followUserUseCase.toggleFollow(favoriteWrapper) }
            .filter { it }
            .map { }
}
