package io.wondrous.sns.api.parse.auth

/**
 * The Parse session token of the logged-in user, shared by the Parse setup that logs in with it
 * and the cloud code controller that retries a call with the refreshed token.
 */
class SessionTokenHolder {

    @JvmField
    @Volatile
    var token: String? = null
}
