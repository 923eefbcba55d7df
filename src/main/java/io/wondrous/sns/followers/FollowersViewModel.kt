/*
 * Keeps the "favorites" list state through its base class and runs the follower-blast request.
 * Each value sent into retryFavoritesBlastSignal calls repository.startFollowersOnlyBroadcast, and
 * the shared response is split into success events and errors.
 */
package io.wondrous.sns.followers

import androidx.lifecycle.MutableLiveData
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.model.LiveDataEvent
import io.wondrous.sns.data.model.SnsFollowerBlast
import io.wondrous.sns.verification.badge.SnsVerificationBadgeManager
import io.wondrous.sns.tracking.SnsTracker

class FollowersViewModel(
    repository: FollowRepository,
    configRepository: ConfigRepository,
    tracker: SnsTracker,
    verificationBadgeManager: SnsVerificationBadgeManager,
) : AbsFollowersViewModel(repository, configRepository, tracker, verificationBadgeManager, "favorites") {

    /**
     * PublishSubject stores nothing, so a signal sent while no downstream subscriber exists starts
     * no request.
     */
    val retryFavoritesBlastSignal: Subject<Unit> = PublishSubject.create()

    /**
     * switchMap disposes the previous request on each new signal, and share lets all subscribers
     * of blastEvents and blastErrors reuse one request.
     */
    private val favoritesBlastResponse = retryFavoritesBlastSignal
        .switchMap { repository.startFollowersOnlyBroadcast() }
        .share()

    /**
     * Each subscriber runs this map itself, so each one gets its own LiveDataEvent for the same
     * response.
     */
    val blastEvents: Observable<LiveDataEvent<SnsFollowerBlast>> = favoritesBlastResponse
        .filter { it.isSuccess }
        .map { LiveDataEvent(it.data) }

    /** Starts a broadcast of the follower list's owner. */
    val startBroadcastRequests: MutableLiveData<Unit> = MutableLiveData()

    val blastErrors: Observable<Throwable> = favoritesBlastResponse
        .filter { it.isError }
        .map { it.error }

    override fun createScoreObservable(score: String): Single<*> {
        return repository.fetchFollowRequests(score)
    }
}
