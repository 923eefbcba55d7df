package io.wondrous.sns.data.messages

/**
 * The level messages all come from the levels application.
 */
interface TmgLevelsRealtimeMessage : TmgGenericRealTimeMessage {

    override val channelName: String
        get() = "levels"
}
