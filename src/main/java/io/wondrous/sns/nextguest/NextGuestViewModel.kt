/*
 * Defines the contract between a next-guest screen and its view model. Game and queue state flows
 * out as RxJava Observables that the UI subscribes to. User actions and broadcast lifecycle events
 * flow in through the plain methods.
 */
package io.wondrous.sns.nextguest

import io.reactivex.Observable
import io.wondrous.sns.data.model.nextguest.NextGuestHostSettings
import io.wondrous.sns.data.rx.Result

interface NextGuestViewModel {
    val showNueDialog: Observable<Unit>
    val gameErrors: Observable<Throwable>
    val contestantCount: Observable<Int>
    val viewerQueueCountEnabled: Observable<Boolean>

    /**
     * Emits NextGuestState values, where Unknown and GameEnded carry no game id.
     */
    val gameState: Observable<NextGuestState>
    val blurRadius: Observable<Int>
    val contestantStreamClientId: Observable<Int>
    /**
     * Wraps the Boolean in Result, so a failed update arrives as a value on this stream rather
     * than as a stream error.
     */
    val updateResult: Observable<Result<Boolean>>
    val incompatibleFeatureType: Observable<Int>
    val showJoinLineSnackbar: Observable<Unit>
    val contestantUpdated: Observable<Unit>
    val viewerInQueueError: Observable<Throwable>
    val viewerJoinState: Observable<NextGuestJoinState>
    val nextGuestErrors: Observable<Throwable>
    val showJoinBtnTooltip: Observable<Unit>
    val joinBtnTooltipShown: Observable<Unit>

    fun leaveQueue()

    fun endNextGuest()

    fun updateNextGuest(newSettingsData: NextGuestHostSettings)

    fun onNextContestantClicked()

    fun unsubscribeFromBroadcast()

    fun onBroadcastEnd()

    fun setJoinQueueUser(userId: String?)

    fun updateCurrentUserFlag(currentUserFlag: Boolean)

    /**
     * Takes the broadcast id and is paired with unsubscribeFromBroadcast for when the screen
     * leaves that broadcast.
     */
    fun subscribeToBroadcast(broadcastId: String)

    fun onViewerSubscribed(streamClientUid: Int)

    /**
     * Unlike the streams, this answers synchronously: only a contestant in the box counts.
     */
    fun isContestant(streamUid: Int): Boolean

    fun joinQueue()

    fun startNextGuest()

    fun setNueShown()

    fun refresh()

    /**
     * The network id is nullable, so implementations must accept a stream uid without a known
     * user.
     */
    fun onAlternateVideoAvailable(streamUid: Int, userNetworkId: String?)

    fun onConnectionReconnected()

    fun onAlternativeBroadcastEnded(streamUid: Int)

    fun onContestantAnimationEnded()
}
