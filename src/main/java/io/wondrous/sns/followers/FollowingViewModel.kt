/*
 * Loads the followed-users list through the shared followers view model base and unfollows batches
 * of users. unfollowUsers sends one repository request per user and merges the results into a
 * single success flag. A full success removes the users and signals completion; anything else
 * signals an error. The outcomes reach the fragment as hidden publish subjects, next to an
 * empty-state tab stream built from isEmpty and feedTabOrder.
 */
package io.wondrous.sns.followers

import androidx.lifecycle.LiveData
import androidx.lifecycle.switchMap
import com.meetme.util.androidx.lifecycle.LiveDataUtils
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.data.ConfigRepository
import io.wondrous.sns.data.FollowRepository
import io.wondrous.sns.data.model.feed.LiveFeedTab
import io.wondrous.sns.ui.FollowItem
import io.wondrous.sns.verification.badge.SnsVerificationBadgeManager
import io.wondrous.sns.tracking.SnsTracker
import java.util.concurrent.atomic.AtomicBoolean

class FollowingViewModel constructor(
    repository: FollowRepository,
    configRepository: ConfigRepository,
    tracker: SnsTracker,
    verificationBadgeManager: SnsVerificationBadgeManager
) :
        AbsFollowersViewModel(repository, configRepository, tracker, verificationBadgeManager,
                "fans") {

    /**
     * Publish subjects do not replay, so an outcome emitted while no one is subscribed is lost.
     */
    val unfollowCompleteSubject = PublishSubject.create<Unit>()
    val unfollowErrorSubject = PublishSubject.create<Unit>()

    /**
     * hide() exposes only the Observable, so consumers cannot push events into the subject.
     */
    val unfollowComplete : Observable<Unit> = unfollowCompleteSubject.hide()
    val unfollowError : Observable<Unit> = unfollowErrorSubject.hide()

    // Feed tab offered by the empty view, emitted only while the list is empty
    val emptyShown: LiveData<LiveFeedTab> = isEmpty.switchMap { empty ->
        LiveDataUtils.toLiveDataStream(feedTabOrder
                .map { feedTabs -> if (empty == true) feedTabs.firstOrNull() ?: LiveFeedTab.UNKNOWN else LiveFeedTab.UNKNOWN }
                .filter { it !== LiveFeedTab.UNKNOWN })
    }

    /**
     * Supplies the base class's per-score request, which here is the following list for the given
     * score.
     */
    override fun createScoreObservable(score: String): Single<*> {
        return repository.getFollowing(score)
    }

    /**
     * concatMapEager subscribes to every unfollow call at once but emits the results in input
     * order. collectInto then ANDs them, so [true, false, true] ends as false. An empty list keeps
     * the initial true, so nothing is removed and completion is still signalled.
     */
    fun unfollowUsers(users: List<FollowItem>) {
        val result = Flowable.fromIterable(users)
                .map { it.profile.snsUser.objectId }
                // unfollow each selected user
                .concatMapEager({ userId -> repository.unfollow(userId).toFlowable() },
                        Flowable.bufferSize(), Flowable.bufferSize())
                .observeOn(AndroidSchedulers.mainThread())
                .collectInto(AtomicBoolean(true)) { allSucceeded, succeeded ->
                    allSucceeded.set(allSucceeded.get() && succeeded)
                }
        // Any thrown error, from any request, goes to the error subject like a false result.
        val observer = result.subscribe(
                { allSucceeded ->
                    if (allSucceeded.get()) {
                        // Items are removed only when every unfollow succeeded; a partial success
                        // leaves the whole list as it was.
                        removeItems(users)
                        unfollowCompleteSubject.onNext(Unit)
                    } else {
                        unfollowErrorSubject.onNext(Unit)
                    }
                },
                { unfollowErrorSubject.onNext(Unit) }
        )
        // The subscription is tracked in disposables, so it can be disposed together with the view
        // model's other work.
        disposables.add(observer)
    }
}
