/*
 * Flips whether the user in a ProfileIntentResult is followed and emits the new follow state. The
 * repository call runs on the io scheduler, and once it completes a single Unit goes through
 * toResults and successData before being mapped to that state.
 */
package io.wondrous.sns.streamhistory

import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.toResults
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.profile.ProfileIntentResult
import javax.inject.Inject

class FollowUserUseCase @Inject constructor(
    private val followRepository: FollowRepository
) {
    /**
     * Emits true after a follow and false after an unfollow, not anything returned by the
     * repository.
     */
    fun toggleFollow(result: ProfileIntentResult): Observable<Boolean> =
        // The new follow state is the opposite of the current one
        (!result.isFollowing).let { isFavorite ->
            (if (isFavorite) followRepository.followUser(result.userId, result.source, null)
            else followRepository.unfollowUser(result.userId))
                .subscribeOn(Schedulers.io())
                .andThen(Observable.just(Unit))
                .toResults()
                .successData()
                .map { isFavorite }
        }
}
