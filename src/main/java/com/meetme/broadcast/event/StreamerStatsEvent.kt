package com.meetme.broadcast.event

import io.agora.rtc.IRtcEngineEventHandler

/**
 * Remote video stats of the streamer.
 */
data class StreamerStatsEvent(override val data: IRtcEngineEventHandler.RemoteVideoStats) :
    AgoraStatsEvent(StatType.STREAMER, data)
