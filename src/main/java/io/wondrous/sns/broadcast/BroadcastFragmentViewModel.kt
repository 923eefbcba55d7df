/*
 * Holds the broadcast page's state as subjects that the page pushes into, and derives from them
 * the streams that drive the contest and battle views. The broadcast stream is shared and observed
 * on the main thread, and its completion marks the end of the broadcast. The contest streams
 * choose the streamer or viewer flag by broadcasterSubject, so they stay silent until the page
 * sets that subject.
 */
package io.wondrous.sns.broadcast

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.wondrous.sns.RxViewModel
import io.wondrous.sns.data.SnsProfileRepository
import io.wondrous.sns.data.model.SnsVideo
import javax.inject.Inject

class BroadcastFragmentViewModel @Inject constructor(
    private val contests: BroadcastContestViewModel,
    private val profileRepository: SnsProfileRepository
) : RxViewModel() {

    val currentProfile: Observable<String> = profileRepository.getUserId()
        .subscribeOn(Schedulers.io())
        .replay(1)
        .refCount()

    /**
     * The page's broadcast: each one loaded, completed when it ends.
     */
    val broadcastSubject = BehaviorSubject.create<SnsVideo>()

    /**
     * Set by the page while a battle is on screen; the contest preview hides meanwhile.
     */
    val battleInProgress = BehaviorSubject.createDefault(false)

    val contestVisible: Observable<Boolean> = battleInProgress.map { !it }

    val backgroundAnimationEnabled = BehaviorSubject.create<Boolean>()

    /**
     * Whether this page is the broadcaster's own; set by the page.
     */
    val broadcasterSubject = BehaviorSubject.create<Boolean>()

    /**
     * A re-pushed equal video is skipped, and late subscribers get the current one.
     */
    val broadcast = broadcastSubject.hide()
        .observeOn(AndroidSchedulers.mainThread())
        .distinctUntilChanged()
        .replay(1)
        .refCount()

    /**
     * materialize turns completion into an ordinary item, so this emits Unit once when
     * broadcastSubject completes and ignores videos and errors.
     */
    val broadcastEnded = broadcast.materialize().filter { it.isOnComplete }.map { Unit }

    /**
     * Emits true for the first video, then false after broadcast completes; equal neighbours are
     * folded, so the usual sequence is true, then false.
     */
    val broadcastActive = Observable.concat(
        broadcast.map { true },
        Observable.just(false)
    ).distinctUntilChanged()

    private val contestsEnabledSubject = BehaviorSubject.create<Boolean>()
    val contestsEnabledEvents = contestsEnabledSubject.hide()

    /**
     * switchMap drops the previous inner stream on each flag change, so a false flag stops
     * broadcast items from passing on.
     */
    val contestsBroadcast =
        broadcasterSubject
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap {
                if (it) {
                    contests.isEnabledForStreamer
                } else {
                    contests.isEnabledForViewer
                }
            }
            .subscribeOn(Schedulers.io())
            .switchMap { contestsEnabled ->
                if (contestsEnabled) {
                    broadcast
                } else {
                    Observable.empty<SnsVideo>()
                }
            }

    /**
     * Emits Unit each time the selected contest flag is false and nothing while it is true.
     */
    val contestsVisibilityChanged = broadcasterSubject
        .observeOn(AndroidSchedulers.mainThread())
        .flatMap {
            if (it) {
                contests.isEnabledForStreamer
            } else {
                contests.isEnabledForViewer
            }
        }
        .subscribeOn(Schedulers.io())
        .switchMap { contestsEnabled ->
            if (contestsEnabled) {
                Observable.empty<Unit>()
            } else {
                Observable.just(Unit)
            }
        }

    val battleContestsShown = contests.isEnabledInBattles
        .switchMap { inBattleEnabled -> Observable.just(inBattleEnabled) }
        .subscribeOn(Schedulers.io())
        .filter { it }
        .map { Unit }

    val battleContestsHidden = contests.isEnabledInBattles
        .switchMap { Observable.just(it) }
        .subscribeOn(Schedulers.io())
        .filter { !it }
        .map { Unit }

    /**
     * Videos without userDetails are filtered out first, so the !! below never sees null.
     */
    val broadcasterUserId = broadcast.filter { it.userDetails != null }
        .map { it.userDetails!!.tmgUserId }
}
