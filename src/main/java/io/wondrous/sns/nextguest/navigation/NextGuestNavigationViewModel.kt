/*
 * Declares what the navigation fragment observes: unit streams for cancel, quit, close and finish,
 * host settings, and two separate join-state streams, along with the calls that feed them. When
 * each stream emits is left to implementations.
 */
package io.wondrous.sns.nextguest.navigation

import io.reactivex.Observable
import io.wondrous.sns.data.model.nextguest.NextGuestHostSettings
import io.wondrous.sns.nextguest.NextGuestJoinState

interface NextGuestNavigationViewModel {
    val cancelPending: Observable<Unit>
    val quitEvents: Observable<Unit>
    val closeEvents: Observable<Unit>
    val finishEvents: Observable<Unit>
    val hostSettings: Observable<NextGuestHostSettings>

    val joinStateEvents: Observable<NextGuestJoinState>
    val joinStateChanges: Observable<NextGuestJoinState>

    fun onResume()
    fun startJoin()
    fun cancelPending()
    fun broadcasterEnd()
    fun finish()
    fun setJoinState(joinState: NextGuestJoinState)
    fun dispatchJoinState(joinState: NextGuestJoinState)
}
