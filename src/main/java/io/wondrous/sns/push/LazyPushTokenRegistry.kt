/*
 * Gets the token registry that the delegate base uses from a provider.
 */
package io.wondrous.sns.push

import io.wondrous.sns.push.token.DelegatePushTokenRegistry
import io.wondrous.sns.push.token.SnsPushTokenRegistry

class LazyPushTokenRegistry(
    private val provider: () -> SnsPushTokenRegistry
) : DelegatePushTokenRegistry() {
    /**
     * The provider is called each time, so it may return a different registry each time.
     */
    override fun currentRegistry(): SnsPushTokenRegistry {
        return provider()
    }
}
