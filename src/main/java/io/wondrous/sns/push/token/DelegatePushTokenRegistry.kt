/*
 * Forwards each registration to whatever currentRegistry() returns at call time; when that is
 * null, the returned Completable completes at once and nothing is registered.
 */
package io.wondrous.sns.push.token

import io.reactivex.Completable

abstract class DelegatePushTokenRegistry : SnsPushTokenRegistry {

    override fun registerToken(token: String): Completable = currentRegistry()?.registerToken(token) ?: Completable.complete()

    abstract fun currentRegistry(): SnsPushTokenRegistry?
}
