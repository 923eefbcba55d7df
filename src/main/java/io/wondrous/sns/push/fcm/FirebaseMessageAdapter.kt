/*
 * Holder pairing a FirebaseMessageConverter with the SnsPushMessageConsumer that receives
 * converted messages.
 */
package io.wondrous.sns.push.fcm

import io.wondrous.sns.push.router.SnsPushMessageConsumer

internal class FirebaseMessageAdapter(
    val converter: FirebaseMessageConverter,
    val consumer: SnsPushMessageConsumer
)
