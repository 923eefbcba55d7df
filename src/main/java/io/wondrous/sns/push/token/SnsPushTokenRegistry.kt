/*
 * Contract for registering a push token, with the outcome reported as a Completable.
 */
package io.wondrous.sns.push.token

import io.reactivex.Completable

interface SnsPushTokenRegistry {
    fun registerToken(token: String): Completable
}
