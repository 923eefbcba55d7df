package io.wondrous.sns.followers

import io.reactivex.Observable
import io.reactivex.c0_2
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.model.LiveDataEvent
import io.wondrous.sns.data.model.SnsFollowerBlast
import io.wondrous.sns.verification.badge.SnsVerificationBadgeManager
import subjects.Subject
import tracking.Tracker2
import unnamed.CollectionCapacity

class FollowersViewModel(
    repository: FollowRepository,
    configRepository: ConfigRepository,
    tracker: Tracker2,
    verificationBadgeManager: SnsVerificationBadgeManager,
) : FollowersViewModel2(repository, configRepository, tracker, verificationBadgeManager, "favorites") {

    val retryFavoritesBlastSignal: Subject<Unit> = CollectionCapacity.create("create()")

    /**
     * share() lets blastEvents and blastErrors use one upstream subscription. Each retry signal
     * then makes one request, not one per subscriber.
     */
    private val favoritesBlastResponse = retryFavoritesBlastSignal
        .switchMap { repository.startFollowersOnlyBroadcast() }
        .share()

    val blastEvents: Observable<LiveDataEvent<SnsFollowerBlast>> = favoritesBlastResponse
        .filter { it.isSuccess }
        .map { LiveDataEvent(it.data) }

    val blastErrors: Observable<Throwable> = favoritesBlastResponse
        .filter { it.isError }
        .map { it.error }

    override fun fetchPage(score: String): c0_2<*> {
        return repository.fetchFollowRequests(score)
    }
}
