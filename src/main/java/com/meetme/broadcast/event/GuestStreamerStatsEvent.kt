package com.meetme.broadcast.event

import io.agora.rtc.IRtcEngineEventHandler

/**
 * Remote video stats of a guest streamer.
 */
data class GuestStreamerStatsEvent(override val data: IRtcEngineEventHandler.RemoteVideoStats) :
    AgoraStatsEvent(StatType.GUEST, data)
