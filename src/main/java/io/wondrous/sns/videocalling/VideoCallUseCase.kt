/*
 * Abstracts how a video call is set up: by joining a channel, by calling a user, and through its
 * realtime messages, so that the encrypted and legacy versions can be swapped.
 */
package io.wondrous.sns.videocalling

import io.reactivex.Flowable
import io.reactivex.Single
import io.wondrous.sns.data.model.userids.TmgUserId
import io.wondrous.sns.data.model.videocall.VideoCallData
import io.wondrous.sns.data.model.videocall.VideoCallRealtimeMessage

interface VideoCallUseCase {

    fun getCallForChannel(channelName: String): Single<VideoCallData>

    fun getCallForUser(@TmgUserId userId: String): Single<VideoCallData>

    fun getRealtimeMessages(): Flowable<VideoCallRealtimeMessage>
}
