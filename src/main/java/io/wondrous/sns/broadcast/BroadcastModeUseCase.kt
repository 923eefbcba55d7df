/*
 * Turns requests passed to emitMode into a shared stream of distinct broadcast modes, recording
 * the last requested, current and previous mode as values pass. The atomic fields change only
 * while the stream has a subscriber. A PublishSubject keeps no buffer, so an emitMode call made
 * before anyone subscribes is lost.
 */
package io.wondrous.sns.broadcast

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.atomic.AtomicReference
import sns.rxjava.log.logMessage

class BroadcastModeUseCase {

    private val currentMode = AtomicReference<BroadcastMode>(BroadcastMode.Default)
    private val previousMode = AtomicReference<BroadcastMode>(BroadcastMode.Default)
    private val lastRequestedMode = AtomicReference<BroadcastMode>(BroadcastMode.Default)
    private val broadcastModeUpdated = PublishSubject.create<BroadcastMode>()
    val broadcastMode: Observable<BroadcastMode> = broadcastModeUpdated
        .switchMap {
            // Runs before distinctUntilChanged, so repeated requests are recorded here too.
            lastRequestedMode.set(it)
            Observable.just(it)
        }
        .distinctUntilChanged()
        .switchMap {
            // Runs only for a changed mode, before doOnNext overwrites currentMode. For Default,
            // A, A, B: previous becomes Default, then A, and current ends as B.
            previousMode.set(currentMode.get())
            Observable.just(it)
        }
        .doOnNext { currentMode.set(it) }
        .logMessage("BroadcastModeUseCase") { "Broadcast mode changed. Current mode: $it" }
        .replay(1)
        .refCount()

    fun emitMode(mode: BroadcastMode) {
        broadcastModeUpdated.onNext(mode)
    }

    companion object {
        private const val DEFAULT_MODE_INDEX = 0
    }
}
