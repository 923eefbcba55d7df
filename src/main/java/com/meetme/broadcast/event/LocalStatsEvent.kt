package com.meetme.broadcast.event

import io.agora.rtc.IRtcEngineEventHandler

/**
 * Locally-captured video stats.
 */
data class LocalStatsEvent(override val data: IRtcEngineEventHandler.LocalVideoStats) :
    AgoraStatsEvent(StatType.LOCAL, data)
