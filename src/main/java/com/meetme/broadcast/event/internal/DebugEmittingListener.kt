/*
 * Forwards the engine's statistics callbacks into a Flowable emitter as StreamingEvent values.
 * Each callback wraps non-null stats and silently drops null ones.
 */
package com.meetme.broadcast.event.internal

import com.meetme.broadcast.event.LocalStatsEvent
import com.meetme.broadcast.event.RtcStatsEvent
import com.meetme.broadcast.event.StreamingEvent

import io.agora.rtc.IRtcEngineEventHandler
import io.reactivex.FlowableEmitter

class DebugEmittingListener(private val emitter: FlowableEmitter<StreamingEvent>) : IRtcEngineEventHandler() {

    override fun onLocalVideoStats(stats: LocalVideoStats?) {
        stats?.let { LocalStatsEvent(it) }?.let { emitter.onNext(it) }
    }

    override fun onRtcStats(stats: RtcStats?) {
        stats?.let { RtcStatsEvent(it) }?.let { emitter.onNext(it) }
    }

    /**
     * The stats from leaving a channel are sent as an RtcStatsEvent, the same type onRtcStats
     * sends, so subscribers cannot tell the two apart by type.
     */
    override fun onLeaveChannel(stats: RtcStats?) {
        stats?.let { RtcStatsEvent(it) }?.let { emitter.onNext(it) }
    }
}
