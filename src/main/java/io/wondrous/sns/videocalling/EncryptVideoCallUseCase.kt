package io.wondrous.sns.videocalling

import io.reactivex.Flowable
import io.reactivex.Single
import io.wondrous.sns.data.VideoCallRepository
import io.wondrous.sns.data.model.videocall.EncryptedSharedSecret
import io.wondrous.sns.data.model.videocall.VideoCallAcceptCallMessage
import io.wondrous.sns.data.model.videocall.VideoCallData
import io.wondrous.sns.data.model.videocall.VideoCallData.Companion.withSharedSecret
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
        // name: the call is accepted with the caller's codec (the local one when none is known),
        // which then decrypts the call's shared secret.
        return videoCallRepository.getCall(channelName)
            .flatMap { call ->
                val codec = codecFactory.create(call.publicKey) ?: localCodec
                videoCallRepository.acceptIncomingCall(channelName, codec.name).map { it.decryptedWith(codec) }
            }
    }

    override fun getCallForUser(userId: String): Single<VideoCallData> {
        // Outgoing calls pass the local codec's name, where the legacy use case passes null.
        return videoCallRepository.startCall(userId, localCodec.name)
    }

    override fun getRealtimeMessages(): Flowable<VideoCallRealtimeMessage> {
        // Each notification goes through a step bound to this use case. A new stream is built on
        // every call rather than shared.
        return videoCallRepository.observeCallNotifications()
            .map { message ->
                if (message is VideoCallAcceptCallMessage) message.copy(payload = message.payload.decryptedWith(localCodec)) else message
            }
    }

    private fun VideoCallData.decryptedWith(codec: VideoCallSharedSecretCodec): VideoCallData =
        (sharedSecret as? EncryptedSharedSecret)?.let { withSharedSecret(codec.decrypt(it)) } ?: this
}
