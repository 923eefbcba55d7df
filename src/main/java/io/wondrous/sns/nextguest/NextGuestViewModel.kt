package io.wondrous.sns.nextguest

import io.reactivex.Observable
import io.wondrous.sns.data.model.nextguest.NextGuestHostSettings
import io.wondrous.sns.data.model.userids.TmgUserId
import io.wondrous.sns.data.rx.Result

interface NextGuestViewModel {
    fun refresh()

    fun getError(): Observable<Throwable>

    fun getSettingsError(): Observable<Throwable>

    fun getGameError(): Observable<Throwable>

    /**
     * gameId on emitted states is null only for Unknown and GameEnded.
     */
    fun getState(): Observable<NextGuestState>

    fun getJoinState(): Observable<NextGuestJoinState>

    fun getResult(): Observable<Result<Boolean>>

    fun getCurrentUserFlag(): Observable<Boolean>

    fun getLeaveGameDialog(): Observable<Unit>

    fun getBroadcasterEndDialog(): Observable<Unit>

    fun getLoadingTimeout(): Observable<Int>

    fun getStreamClientId(): Observable<Int>

    fun getContestantCount(): Observable<Int>

    fun getStreamClientIds(): Observable<Int>

    fun getNueDismiss(): Observable<Unit>

    fun getNueDialog(): Observable<Unit>

    fun getLeaveGameDialogDismissed(): Observable<Unit>

    /**
     * Unlike the getters, this answers synchronously; it takes the same stream client id as
     * selectContestant and onContestantLoadingTimeout.
     */
    fun isStreamClientActive(streamClientId: Int): Boolean

    fun selectContestant(streamClientId: Int, @TmgUserId tmgUserId: String)

    fun setGameId(gameId: String)

    fun setCurrentUserFlag(isCurrentUser: Boolean)

    fun setLoadingTimeout(timeout: Int)

    fun onContestantLoadingTimeout(streamClientId: Int)

    fun clearState()

    fun showNueDialog()

    fun hideNueDialog()

    /**
     * Accepts null settings, while the navigator's showHostSettings requires non-null ones.
     */
    fun showSettings(initialSettings: NextGuestHostSettings?)

    fun startGame()

    fun endGame()

    fun dismissBroadcasterEnd()

    fun leaveGame()

    fun joinQueue(spotlightId: String)

    fun cancelJoin()

    fun onResume()

    fun onPause()

}
