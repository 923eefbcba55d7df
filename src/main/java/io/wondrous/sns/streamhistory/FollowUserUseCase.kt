package io.wondrous.sns.streamhistory

import com.meetme.utils.rxjava.successData
import com.meetme.utils.rxjava.toResults
import guestmenu.GuestMenuSelection
import io.reactivex.Observable
import io.wondrous.sns.data.SnsProfileRepository
import scheduling.Schedulers

class FollowUserUseCase(
    private val profileRepository: SnsProfileRepository
) {
    /**
     * Emits the requested follow state once the follow call completes. The value comes from the
     * request, not from reading the state back.
     */
    fun toggleFollow(result: GuestMenuSelection): Observable<Boolean> =
        // The new follow state is the opposite of the current one
        (!result.isFollowing).let { isFavorite ->
            profileRepository.follow(
                result.tmgUserId, result.publicUsername, null, isFavorite
            )
                .subscribeOn(Schedulers.io())
                .andThen(Observable.just(Unit))
                .toResults()
                .successData()
                .map { isFavorite }
        }
}
