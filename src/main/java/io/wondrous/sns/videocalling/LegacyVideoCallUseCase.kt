package io.wondrous.sns.videocalling

import io.reactivex.Flowable
import io.reactivex.Single
import io.wondrous.sns.data.VideoCallRepository
import io.wondrous.sns.data.model.videocall.VideoCallData
import io.wondrous.sns.data.model.videocall.VideoCallRealtimeMessage

/**
 * Basic implementation of managing a video call, which simply connects users to one another without
 * managing any kind of secret or encryption between them
 */
class LegacyVideoCallUseCase(
    private val videoCallRepository: VideoCallRepository
) : VideoCallUseCase {

    override fun getCallForChannel(channelName: String): Single<VideoCallData> {
        // No codec name is passed when accepting or starting calls, so no shared secret is set up.
        return videoCallRepository.acceptIncomingCall(channelName, null)
    }

    override fun getCallForUser(userId: String): Single<VideoCallData> {
        return videoCallRepository.startCall(userId, null)
    }

    override fun getRealtimeMessages(): Flowable<VideoCallRealtimeMessage> {
        return realtimeMessages
    }

    /**
     * Created once at construction, so every caller of getRealtimeMessages receives the same
     * stream instance.
     */
    private val realtimeMessages = videoCallRepository.observeCallNotifications()
}
