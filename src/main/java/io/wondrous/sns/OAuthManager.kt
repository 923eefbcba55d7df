/*
 * Supplies an authorization token as a string through getToken.
 */
package io.wondrous.sns

interface OAuthManager {

    fun getToken(): String
}
