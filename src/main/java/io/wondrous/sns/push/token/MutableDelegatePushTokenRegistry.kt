/*
 * Reads its delegate from an AtomicReference seeded with the constructor argument. With the
 * default null, every registerToken call completes at once and registers nothing.
 */
package io.wondrous.sns.push.token

import java.util.concurrent.atomic.AtomicReference

class MutableDelegatePushTokenRegistry(
    initialDelegate: SnsPushTokenRegistry? = null
) : DelegatePushTokenRegistry() {

    private val registryRef = AtomicReference(initialDelegate)

    override fun currentRegistry(): SnsPushTokenRegistry? = registryRef.get()
}
