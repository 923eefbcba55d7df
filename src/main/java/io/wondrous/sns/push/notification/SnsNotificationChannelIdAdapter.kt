/*
 * Maps a push message to a notification channel id, or to null for none.
 */
package io.wondrous.sns.push.notification

import io.wondrous.sns.push.router.SnsPushMessage

interface SnsNotificationChannelIdAdapter {

    fun resolveChannelId(message: SnsPushMessage): String?
}
