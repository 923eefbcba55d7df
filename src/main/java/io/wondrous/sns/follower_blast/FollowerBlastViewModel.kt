package io.wondrous.sns.follower_blast

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.rx.Result
import reactive.MessageSubject
import tracking.Tracker

class FollowerBlastViewModel(val followRepository: FollowRepository, val tracker: Tracker) : ViewModel() {

    val followBlastMessage = MessageSubject.create<String>()
    /**
     * A new message cancels the prior request. Errors become Result.error, so the stream keeps
     * running. replay(1) hands late subscribers the latest result.
     */
    val followBlast: Observable<Result<Boolean>> = followBlastMessage
        .switchMap { message ->
            followRepository.sendFollowBlast(message)
                .map { data -> Result.success(data) }
                .onErrorReturn { throwable -> Result.error(throwable) }
                .startWith(Result.pending())
        }
        .replay(1).refCount()
}
