package io.wondrous.sns.data.realtime

interface RealtimeMessage {
    fun getType(): MessageType
    fun getChannelName(): String
    fun getUnsupportedFeatureAction(): UnsupportedFeatureAction
    /**
     * By default the network argument is ignored and the fixed action is returned.
     */
    fun resolveUnsupportedFeatureAction(network: String): UnsupportedFeatureAction = getUnsupportedFeatureAction()
}
