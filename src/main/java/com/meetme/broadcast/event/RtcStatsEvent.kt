package com.meetme.broadcast.event

import io.agora.rtc.IRtcEngineEventHandler

/**
 * RTC engine stats.
 */
data class RtcStatsEvent(override val data: IRtcEngineEventHandler.RtcStats) :
    AgoraStatsEvent(StatType.RTC, data)
