package com.meetme.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import io.agora.rtc.IRtcEngineEventHandler

/**
 * The engine handler of a mock streamer (debug builds with [DebugConfig.mockEnabled]): hands the
 * engine's callbacks on to [listeners] like the real one; [MockActionReceiver] adds callbacks
 * asked for by "com.meetme.intent.action.MOCK" intents.
 */
class EngineEventAdapter(private val listeners: ListenerList) : IRtcEngineEventHandler() {

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) =
        listeners.onJoinChannelSuccess(channel, uid, elapsed)

    override fun onLeaveChannel(stats: RtcStats?) = listeners.onLeaveChannel(stats)

    override fun onUserJoined(uid: Int, elapsed: Int) = listeners.onUserJoined(uid, elapsed)

    override fun onUserOffline(uid: Int, reason: Int) = listeners.onUserOffline(uid, reason)

    override fun onFirstRemoteVideoDecoded(uid: Int, width: Int, height: Int, elapsed: Int) =
        listeners.onFirstRemoteVideoDecoded(uid, width, height, elapsed)

    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) =
        listeners.onRemoteVideoStateChanged(uid, state, reason, elapsed)

    override fun onError(err: Int) = listeners.onError(err)

    /**
     * Extras: "event" (userJoined, userOffline, error) and "uid" / "code".
     */
    class MockActionReceiver(private val listeners: ListenerList) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val uid = intent.getIntExtra("uid", 1)
            when (intent.getStringExtra("event")) {
                "userJoined" -> listeners.onUserJoined(uid, 0)
                "userOffline" -> listeners.onUserOffline(uid, 0)
                "error" -> listeners.onError(intent.getIntExtra("code", -1))
            }
        }
    }
}
