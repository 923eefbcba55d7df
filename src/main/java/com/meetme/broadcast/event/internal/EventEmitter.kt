package com.meetme.broadcast.event.internal

import com.meetme.broadcast.BroadcastService
import com.meetme.broadcast.event.StreamingEvent
import io.agora.rtc.IRtcEngineEventHandler
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe

/**
 * Emits the engine events of [service]: each subscription adds its listeners to the service's
 * listener list and removes them when cancelled. When debugging, stats events are emitted too and
 * every callback is logged.
 */
internal class EventEmitter(
    private val service: BroadcastService,
    private val debugging: Boolean
) : FlowableOnSubscribe<StreamingEvent> {

    override fun subscribe(emitter: FlowableEmitter<StreamingEvent>) {
        val handlers = mutableListOf<IRtcEngineEventHandler>(EmittingListener(emitter))
        if (debugging) {
            handlers.add(DebugEmittingListener(emitter))
            handlers.add(LoggingAgoraListener())
        }
        service.listeners.handlers.addAll(handlers)
        emitter.setCancellable { service.listeners.handlers.removeAll(handlers) }
    }
}
