/*
 * Describes a typed realtime message. By default, the resolver ignores the network and returns
 * unsupportedFeatureAction.
 */
package io.wondrous.sns.data.realtime

interface RealtimeMessage {
    val type: MessageType
    val channelName: String
    val unsupportedFeatureAction: UnsupportedFeatureAction
    fun resolveUnsupportedFeatureAction(network: String): UnsupportedFeatureAction = unsupportedFeatureAction
}
