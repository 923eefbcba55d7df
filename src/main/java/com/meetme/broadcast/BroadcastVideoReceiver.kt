package com.meetme.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Receives the interaction messages that [BroadcastService] relays
 * ("com.meetme.broadcast.BroadcastVideoReceiver.ACTION_BROADCAST_INTERACTION"): the message type and
 * the name of the channel it concerns are handed to [onMessageReceived].
 */
abstract class BroadcastVideoReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        onMessageReceived(
            intent.getIntExtra("com.meetme.broadcast.BroadcastVideoReceiver.MESSAGE", -1),
            context,
            intent.getStringExtra("com.meetme.broadcast.BroadcastVideoReceiver.CHANNEL_NAME")
        )
    }

    abstract fun onMessageReceived(msgType: Int, context: Context, channelName: String?)
}
