/*
 * Converts an FCM RemoteMessage to an SnsPushMessage by wrapping only its data map; other message
 * fields are not carried over.
 */
package io.wondrous.sns.push.fcm

import com.google.firebase.messaging.RemoteMessage
import io.wondrous.sns.push.router.SnsPushMessage
import io.wondrous.sns.push.router.SnsPushMessageConverter

internal class FirebaseMessageConverter : SnsPushMessageConverter<RemoteMessage> {

    override fun convert(message: RemoteMessage): SnsPushMessage {
        return SnsPushMessage(message.data)
    }
}
