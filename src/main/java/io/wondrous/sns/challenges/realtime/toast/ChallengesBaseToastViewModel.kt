/*
 * Merges three ways of closing a toast into one dismiss stream: a click after the content is
 * ready, a timer from the challenges config, or an explicit user dismiss. The fragment pushes
 * clicks and animation completion into the subjects, and it observes dismissEvents and
 * contentReadyToBeShown to drive its animations.
 */
package io.wondrous.sns.challenges.realtime.toast

import androidx.lifecycle.ViewModel

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import io.wondrous.sns.data.ConfigRepository

import java.util.concurrent.TimeUnit

internal class ChallengesBaseToastViewModel(
    configRepository: ConfigRepository
) : ViewModel() {

    /**
     * Starts false and is set true by the first dismiss that passes; it is never reset, so later
     * dismiss triggers are dropped.
     */
    private val animationPlayingSubject: BehaviorSubject<Boolean> =
        BehaviorSubject.createDefault<Boolean>(false)
    internal val dismissByClickSubject: Subject<Unit> = PublishSubject.create<Unit>()
    internal val userDismissSubject: Subject<Unit> = PublishSubject.create<Unit>()
    internal val contentReadyToBeShownSubject: Subject<Unit> = PublishSubject.create<Unit>()
    internal val contentShownSubject: Subject<Unit> = PublishSubject.create<Unit>()

    private val autoDismissEvents: Observable<Long> =
        contentReadyToBeShownSubject.switchMap {
            // challengeDurationMillis is multiplied by 1000 and used as milliseconds, so a value
            // of 30 gives a 30000 ms timer; each new ready event or config emission restarts it.
            configRepository.challengesConfig
                .map { config -> config.challengeDurationMillis * 1000 }
                .switchMap { delay -> Observable.timer(delay, TimeUnit.MILLISECONDS) }
        }
    private val dismissByClickEvents: Observable<Unit> =
        contentReadyToBeShownSubject.switchMap {
            dismissByClickSubject
        }

    internal val dismissEvents: Observable<Unit> =
        Observable.merge(
            dismissByClickEvents,
            autoDismissEvents,
            userDismissSubject
        )
            .withLatestFrom(animationPlayingSubject) { _, isPlayingNow ->
                !isPlayingNow
            }
            .filter { it }
            .doOnNext { animationPlayingSubject.onNext(true) }
            .map { Unit }
            .replay(1)
            .refCount()

    internal val contentReadyToBeShown: Observable<Unit> = contentReadyToBeShownSubject.hide()
    internal val contentShown: Observable<Unit> = contentShownSubject.hide()
}
