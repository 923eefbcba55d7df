package io.wondrous.sns.follower_blast

import androidx.lifecycle.ViewModel
import io.reactivex.Observable
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.rx.Result
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.tracking.SnsTracker

class FollowerBlastViewModel(val followRepository: FollowRepository, val tracker: SnsTracker) : ViewModel() {

    val followBlastMessage = PublishSubject.create<String>()
    /**
     * A new message cancels the prior request. Errors become a failed result, so the stream keeps
     * running. replay(1) hands late subscribers the latest result.
     */
    val followBlast: Observable<Result<Boolean>> = followBlastMessage
        .switchMap { message ->
            followRepository.sendFollowBlast(message)
                .map<Result<Boolean>> { data -> Result.success(data) }
                .onErrorReturn { throwable -> Result.failure(throwable) }
        }
        .replay(1).refCount()
}
