/*
 * Batches BroadcastLikeRequest values pushed into a private subject, working on the io scheduler.
 * Equal requests are grouped together, and each group is cut into lists of at most likesLimit
 * items, or whatever arrived within likesDelayMs. Nothing flows until subscribeLikes is called.
 */
package io.wondrous.sns

import io.reactivex.subjects.Subject
import com.meetme.utils.rxjava.addDisposable
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.wondrous.sns.data.VideoRepository
import java.util.concurrent.TimeUnit
import io.reactivex.BackpressureStrategy
import io.reactivex.schedulers.Schedulers
import io.wondrous.sns.tracking.SnsTracker
import io.reactivex.subjects.PublishSubject

class LiveBroadcastActivityModel(
    private val videoRepo: VideoRepository,
    private val tracker: SnsTracker,
    private val likesLimit: Int = 30,
    private val likesDelayMs: Long = 3000L
) {
    private val likesSubject: Subject<BroadcastLikeRequest> =
        PublishSubject.create<BroadcastLikeRequest>()

    /**
     * subscribeLikes calls clear() rather than dispose(), which keeps this container usable for
     * the new subscription.
     */
    private val disposables = CompositeDisposable()

    fun subscribeLikes() {
        // groupBy keys on equal requests, so each broadcast and viewer pair is buffered
        // separately. Each call replaces the previous subscription in disposables.
        disposables.clear()
        disposables.addDisposable(
            (
                    likesSubject
                        .toFlowable(BackpressureStrategy.BUFFER)
                        .groupBy { it }
                        .flatMap { likes ->
                            likes
                                .buffer(likesDelayMs, TimeUnit.MILLISECONDS, likesLimit)
                                .flatMap { likesList ->
                                    Flowable.just(likesList)
                                }
                        }
                    )
                .subscribeOn(Schedulers.io())
                .subscribe({}, {})
        )
    }

    data class BroadcastLikeRequest(private val broadcastId: String, private val viewerId: String)
}
