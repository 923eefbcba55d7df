/*
 * Builds the PendingIntent that opens StartLiveBroadcastForUserActivity for a live-broadcast push.
 * It copies the broadcast id, the target user id and a normalised source out of the payload into
 * intent extras, and starts the activity in a new task.
 */
package io.wondrous.sns.push.live

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import io.wondrous.sns.StartLiveBroadcastForUserActivity
import io.wondrous.sns.push.router.SnsPushDestination
import io.wondrous.sns.push.router.SnsPushMessage
import sns.android.app.PendingIntents

internal class SnsLiveBroadcastDestination : SnsPushDestination {

    override fun createDestinationIntent(context: Context, message: SnsPushMessage): PendingIntent {
        // The message hash is used as the request code, so messages with different hashes get
        // separate PendingIntents instead of sharing one.
        val requestCode = message.hashCode()
        val payload = message.payload
        val broadcastId = payload["tmg:broadcastId"]
        val targetUserId = payload["tmg:parseUserId"]
        var source = payload["tmg:type"]
        // A missing tmg:type leaves the source null. Values in the list below are kept as they
        // are, so "nearby_push" stays "nearby_push". Any other value gets a "push:" prefix unless
        // it already has one: "favorite" becomes "push:favorite", and "push:favorite" is
        // unchanged.
        if (source != null) {
            if (source !in sources && !source.startsWith("push:")) {
                source = "push:$source"
            }
        }
        val intent = Intent()
            .setClass(context, StartLiveBroadcastForUserActivity::class.java)
            .putExtra("parse_user_id", targetUserId)
            .putExtra("parse_broadcast_id", broadcastId)
            .putExtra("source", source)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return PendingIntents.getActivity(context, requestCode, intent)
    }

    companion object {

        /**
         * Known source values that are passed through without the "push:" prefix.
         */
        private val sources = listOf(
        "nearby_push",
            "favorite_push",
            "favorite_blast",
            "nd_push",
            "ng_followers_push",
            "push"
        )
    }
}
