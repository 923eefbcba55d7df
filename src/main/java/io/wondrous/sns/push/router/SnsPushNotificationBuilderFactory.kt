/*
 * Builds a notification builder for a push message from the destination it resolved to, if any.
 */
package io.wondrous.sns.push.router

import androidx.annotation.RestrictTo
import androidx.core.app.NotificationCompat

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
interface SnsPushNotificationBuilderFactory {

    fun createBuilder(message: SnsPushMessage, destination: SnsPushDestination?): NotificationCompat.Builder

}
