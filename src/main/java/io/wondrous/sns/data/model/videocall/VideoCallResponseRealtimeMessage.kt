/*
 * Video call message that also exposes the call's VideoCallData; the reject and timeout messages
 * implement it.
 */
package io.wondrous.sns.data.model.videocall

interface VideoCallResponseRealtimeMessage : VideoCallRealtimeMessage {
    val payload: VideoCallData

    override fun resolveUnsupportedFeatureAction(network: String) =
        super.resolveUnsupportedFeatureAction(network)
}
