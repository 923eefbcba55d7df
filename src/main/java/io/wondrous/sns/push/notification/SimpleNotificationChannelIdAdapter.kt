/*
 * Channel id adapter that returns the same fixed id for every message and never returns null.
 */
package io.wondrous.sns.push.notification

import io.wondrous.sns.push.router.SnsPushMessage

class SimpleNotificationChannelIdAdapter(val channelId: String) : SnsNotificationChannelIdAdapter{

    override fun resolveChannelId(message: SnsPushMessage): String = channelId
}
