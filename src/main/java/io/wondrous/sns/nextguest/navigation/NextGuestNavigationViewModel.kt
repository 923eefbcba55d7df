package io.wondrous.sns.nextguest.navigation

import events.Subject
import io.reactivex.Observable
import io.wondrous.sns.data.model.nextguest.NextGuestHostSettings
import io.wondrous.sns.nextguest.NextGuestJoinState

/**
 * Each stream emission makes NextGuestNavigationFragment take one navigation step.
 */
interface NextGuestNavigationViewModel {
    fun gameDialogEvents(): Subject
    fun quitEvents(): Observable<Unit>
    fun closeEvents(): Observable<Unit>
    fun finishEvents(): Observable<Unit>
    fun hostSettings(): Observable<NextGuestHostSettings>

    /**
     * Both streams carry join states, but the fragment maps them to different screens.
     */
    fun joinStateEvents(): Observable<NextGuestJoinState>
    fun joinStateChanges(): Observable<NextGuestJoinState>

    fun onResume()
    fun startJoin()
    fun cancelPending()
    fun leaveGame()
    fun reset()
    fun setJoinState(state: NextGuestJoinState)
    fun dispatchJoinState(state: NextGuestJoinState)
}
