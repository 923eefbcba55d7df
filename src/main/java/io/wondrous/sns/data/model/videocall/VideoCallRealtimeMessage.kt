/*
 * Base for every video call realtime message: each is sent on the "videocall" channel and by
 * default is ignored when its feature is unsupported.
 */
package io.wondrous.sns.data.model.videocall

import io.wondrous.sns.data.realtime.RealtimeMessage
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

interface VideoCallRealtimeMessage : RealtimeMessage {

    override val channelName: String
        get() = "videocall"

    override val unsupportedFeatureAction: UnsupportedFeatureAction
        get() = UnsupportedFeatureAction.IGNORE
    /**
     * Uses the RealtimeMessage default unchanged.
     */
    override fun resolveUnsupportedFeatureAction(network: String) =
        super.resolveUnsupportedFeatureAction(network)
}
