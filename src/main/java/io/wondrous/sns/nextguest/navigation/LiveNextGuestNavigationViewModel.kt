/*
 * Acts as an event bus for next-guest navigation. Each event wraps a PublishSubject: a method
 * pushes into it, and an Observable exposes it to subscribers. Because these are PublishSubjects,
 * an event sent while nothing is subscribed is dropped rather than replayed, so screens must
 * subscribe before triggering actions. Host settings are fetched only on demand, once per
 * startJoin call.
 */
package io.wondrous.sns.nextguest.navigation

import androidx.lifecycle.ViewModel
import com.meetme.utils.rxjava.emitUnit
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.wondrous.sns.nextguest.NextGuestJoinState
import io.wondrous.sns.nextguest.usecase.NextGuestSettingsUseCase
import sns.experimental.SnsFutureInternal
import javax.inject.Inject

@SnsFutureInternal
class LiveNextGuestNavigationViewModel @Inject constructor(
    nextGuestSettingsUseCase: NextGuestSettingsUseCase
) : ViewModel(),
    NextGuestNavigationViewModel {

    private val broadcasterEndSubject = PublishSubject.create<Unit>()
    /**
     * Unlike the other streams, this exposes the subject itself rather than a hide() view.
     */
    override val closeEvents = broadcasterEndSubject
    override fun broadcasterEnd() = broadcasterEndSubject.emitUnit()

    private val showNueDialogSubject = PublishSubject.create<Unit>()
    override val quitEvents: Observable<Unit> = showNueDialogSubject.hide()

    private val hideAllDialogsSubject = PublishSubject.create<Unit>()
    override val cancelPending: Observable<Unit> = hideAllDialogsSubject.hide()
    override fun cancelPending() = hideAllDialogsSubject.emitUnit()

    private val hideLeaveGameDialogsSubject = PublishSubject.create<Unit>()
    override val finishEvents: Observable<Unit> = hideLeaveGameDialogsSubject.hide()
    override fun finish() = hideLeaveGameDialogsSubject.emitUnit()

    private val nextGuestSettingsSubject = PublishSubject.create<Unit>()
    /**
     * switchMap drops the previous load's subscription when startJoin fires again, so only the
     * most recent settings load reaches subscribers.
     */
    override val hostSettings = nextGuestSettingsSubject
        .switchMap { nextGuestSettingsUseCase.loadSettings() }
    override fun startJoin() = nextGuestSettingsSubject.emitUnit()

    private val viewerJoinClickSubject = PublishSubject.create<NextGuestJoinState>()
    override val joinStateChanges: Observable<NextGuestJoinState> = viewerJoinClickSubject.hide()
    override fun setJoinState(joinState: NextGuestJoinState) = viewerJoinClickSubject.onNext(joinState)

    private val contestantExitClickSubject = PublishSubject.create<NextGuestJoinState>()
    override val joinStateEvents: Observable<NextGuestJoinState> = contestantExitClickSubject.hide()
    override fun dispatchJoinState(joinState: NextGuestJoinState) = contestantExitClickSubject.onNext(joinState)

    /**
     * Resuming pushes an event onto quitEvents through the same subject, so every onResume call
     * produces one quitEvents emission.
     */
    override fun onResume() = showNueDialogSubject.emitUnit()

    companion object {
        const val INITIAL_VALUE = 0
    }
}
