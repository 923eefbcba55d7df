/*
 * Defers the choice of consumer until a message arrives by calling the provider on each consume.
 */
package io.wondrous.sns.push

import io.wondrous.sns.push.router.SnsPushMessage
import io.wondrous.sns.push.router.SnsPushMessageConsumer

class LazyPushMessageConsumer(
    private val provider: () -> SnsPushMessageConsumer?
) : SnsPushMessageConsumer {
    override fun consume(message: SnsPushMessage): Boolean {
        // When the provider returns null, the message counts as not consumed.
        val consumer = provider() ?: return false

        return consumer.consume(message)
    }
}
