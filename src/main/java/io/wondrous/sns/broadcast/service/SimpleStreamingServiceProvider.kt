/*
 * Hands a BroadcastService given at construction straight to a receiver, without Android binding;
 * start and stop do nothing because the service's lifetime is not handled here.
 */
package io.wondrous.sns.broadcast.service

import com.meetme.broadcast.BroadcastService

internal class SimpleStreamingServiceProvider(
    private val theService: BroadcastService
) : StreamingServiceProvider {

    private var receiver: StreamingServiceReceiver? = null

    override fun unbind(): StreamingServiceProvider = apply {
        // Simply detach the receiver
        receiver?.disconnect()
        receiver = null
    }

    override fun bind(receiver: StreamingServiceReceiver) = apply {
        this.receiver = receiver
        // The receiver is connected at once, during bind.
        receiver.connect(theService)
    }

    override fun start(): StreamingServiceProvider {
        // No-op
        return this
    }

    override fun stop(): StreamingServiceProvider {
        // No-op
        return this
    }
}
