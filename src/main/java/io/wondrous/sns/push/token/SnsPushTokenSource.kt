/*
 * Supplies a stream of push tokens through observeTokens().
 */
package io.wondrous.sns.push.token

import io.reactivex.Observable

interface SnsPushTokenSource {

    fun observeTokens(): Observable<SnsPushToken>

    companion object {

        // A shared source whose stream completes immediately without emitting any token.
        val None: SnsPushTokenSource = object : SnsPushTokenSource {

            private val tokens = Observable.empty<SnsPushToken>()

            override fun observeTokens(): Observable<SnsPushToken> = tokens
        }
    }
}
