/*
 * Told when a BroadcastService is connected and when it goes away.
 */
package io.wondrous.sns.broadcast.service

import com.meetme.broadcast.BroadcastService

interface StreamingServiceReceiver {
    fun disconnect()
    fun connect(service: BroadcastService)
}
