/*
 * Turns the RTC engine handler's client-role callbacks into VideoClientRole values on a
 * BehaviorSubject, which hands new subscribers the latest role.
 */
package io.wondrous.sns.broadcast.video

import io.reactivex.subjects.BehaviorSubject
import io.agora.rtc.Constants.CLIENT_ROLE_AUDIENCE
import io.agora.rtc.Constants.CLIENT_ROLE_BROADCASTER
import io.agora.rtc.IRtcEngineEventHandler
import io.wondrous.sns.broadcast.video.VideoClientRole.Broadcaster
import io.wondrous.sns.broadcast.video.VideoClientRole.Unknown
import io.wondrous.sns.broadcast.video.VideoClientRole.Viewer

class RxVideoEvents {

    /**
     * Starts as Viewer, so a subscriber gets a role before any callback arrives.
     */
    val clientRoles: BehaviorSubject<VideoClientRole> = BehaviorSubject.createDefault(Viewer)

    val listener: IRtcEngineEventHandler = Listener()

    /**
     * An inner class, so it can reach the outer clientRoles subject.
     */
    inner class Listener : IRtcEngineEventHandler() {
        override fun onClientRoleChanged(oldRole: Int, newRole: Int) {
            // Only newRole is used; any constant other than broadcaster or audience maps to
            // Unknown.
            clientRoles.onNext(
                when (newRole) {
                    CLIENT_ROLE_BROADCASTER -> Broadcaster
                    CLIENT_ROLE_AUDIENCE -> Viewer
                    else -> Unknown
                }
            )
        }
    }
}
