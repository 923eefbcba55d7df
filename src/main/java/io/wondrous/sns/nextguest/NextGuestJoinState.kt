/*
 * A sealed set of viewer join states. Only InQueue carries data: its queue position, where 1 means
 * first in line.
 */
package io.wondrous.sns.nextguest

sealed class NextGuestJoinState {
    object CanJoin : NextGuestJoinState()
    object Gone : NextGuestJoinState()
    object WasParticipant : NextGuestJoinState()
    object StreamingNow : NextGuestJoinState()
    object InFavorites : NextGuestJoinState()
    data class InQueue(val position: Int) : NextGuestJoinState()
}
