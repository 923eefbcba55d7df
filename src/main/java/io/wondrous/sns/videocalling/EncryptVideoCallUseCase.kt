package io.wondrous.sns.videocalling

import io.reactivex.Flowable
import io.reactivex.Single
import io.wondrous.sns.broadcast.n_2
import io.wondrous.sns.data.VideoCallRepository
import io.wondrous.sns.data.model.videocall.VideoCallData
import io.wondrous.sns.data.model.videocall.VideoCallRealtimeMessage
import io.wondrous.sns.data.model.videocall.VideoCallSharedSecretCodec

/**
 * [VideoCallUseCase] that uses shared secret codecs for video calls.
 */
class EncryptVideoCallUseCase(
    private val videoCallRepository: VideoCallRepository,
    private val localCodec: VideoCallSharedSecretCodec,
    private val codecFactory: VideoCallSharedSecretCodec.Factory
) : VideoCallUseCase {

    override fun getCallForChannel(channelName: String): Single<VideoCallData> {
        // The call is fetched first, and the next step receives this use case and the channel
        // name.
        return videoCallRepository.getCall(channelName)
            .q(nu.d_2(5, this, channelName))
    }

    override fun getCallForUser(userId: String): Single<VideoCallData> {
        // Outgoing calls pass the local codec's name, where the legacy use case passes null.
        return videoCallRepository.startCall(userId, localCodec.getName())
    }

    override fun getRealtimeMessages(): Flowable<VideoCallRealtimeMessage> {
        // Each notification goes through a step bound to this use case. A new stream is built on
        // every call rather than shared.
        return videoCallRepository.observeCallNotifications()
            .B(n_2(this, 14))
    }
}
