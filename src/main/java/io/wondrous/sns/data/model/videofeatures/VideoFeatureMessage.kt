/*
 * Realtime message about video features, whose application string doubles as its channel name. Its
 * unsupported action defaults to IGNORE and can be overridden per network.
 */
package io.wondrous.sns.data.model.videofeatures

import io.wondrous.sns.data.realtime.MessageType
import io.wondrous.sns.data.realtime.RealtimeMessage
import io.wondrous.sns.data.realtime.UnsupportedFeatureAction

data class VideoFeatureMessage(
    val application: String,
    override val type: MessageType,
    val incompatibleAction: UnsupportedFeatureAction = UnsupportedFeatureAction.IGNORE,
    val incompatibleActionsByNetwork: Map<String, UnsupportedFeatureAction>
): RealtimeMessage {

    override val channelName get() = application

    override val unsupportedFeatureAction get() = incompatibleAction

    override fun resolveUnsupportedFeatureAction(network: String): UnsupportedFeatureAction {
        // The per-network entry wins; only an absent network falls back to the interface's default
        // resolution.
        return incompatibleActionsByNetwork[network] ?: super.resolveUnsupportedFeatureAction(network)
    }
}
