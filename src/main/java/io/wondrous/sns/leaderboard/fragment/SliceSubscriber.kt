package io.wondrous.sns.leaderboard.fragment

import io.reactivex.observers.DisposableObserver

/**
 * Receives the pages of one leaderboard slice; the end of the slice's stream needs no handling.
 */
abstract class SliceSubscriber<T : Any> : DisposableObserver<T>() {

    override fun onComplete() {
    }
}
