/*
 * Exposes the message consumer and token updater that a push library provides together.
 */
package io.wondrous.sns.push

import io.wondrous.sns.push.router.SnsPushMessageConsumer
import io.wondrous.sns.push.token.SnsPushTokenUpdater

interface SnsPushLibrary {
    val messageConsumer: SnsPushMessageConsumer

    val tokenUpdater: SnsPushTokenUpdater
}
