/*
 * Supplies one fixed default channel name to every implementing message; sealed keeps
 * implementations inside this package and module.
 */
package io.wondrous.sns.data.model.nextdate.realtime

import io.wondrous.sns.data.realtime.RealtimeMessage

sealed interface NextDateRealtimeMessage : RealtimeMessage {

    override val channelName: String
        get() = CHANNEL

    companion object {
        private const val CHANNEL = "nextDate"
    }

}
