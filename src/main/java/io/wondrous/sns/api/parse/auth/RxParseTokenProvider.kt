package io.wondrous.sns.api.parse.auth

import io.reactivex.Single

/**
 * Hands the Parse client the token it signs in with.
 */
interface RxParseTokenProvider {
    fun token(): Single<String>
}
