package com.meetme.broadcast.service

import android.app.Notification
import android.content.Context
import com.meetme.broadcast.RtcHelper

/**
 * What a streamer sends while the app is in the background, and the notification that keeps the
 * streaming service in the foreground meanwhile.
 */
interface StreamBackgroundManager {
    fun createForegroundNotification(context: Context): Notification

    fun onEnteredBackground(streamer: RtcHelper)

    fun onEnteredForeground(streamer: RtcHelper)

    fun dispose()
}
