package io.wondrous.sns.push.router

import android.app.PendingIntent
import android.content.Context

/**
 * Implements the logic to create pending intent.
 */
interface SnsPushDestination {

    /**
     * Returns null when this destination cannot build an intent for the message.
     */
    fun createDestinationIntent(context: Context, message: SnsPushMessage): PendingIntent?

}
