/*
 * Tries the wrapped destinations in order and returns the first non-null pending intent; the
 * sequence is lazy, so later destinations aren't called.
 */
package io.wondrous.sns.push.router

import android.app.PendingIntent
import android.content.Context

class WaterfallPushDestination(private val destinations: Collection<SnsPushDestination>) : SnsPushDestination {

    override fun createDestinationIntent(context: Context, message: SnsPushMessage): PendingIntent? {
        return destinations.asSequence()
                .mapNotNull { it.createDestinationIntent(context, message) }
                .firstOrNull()
    }

}
