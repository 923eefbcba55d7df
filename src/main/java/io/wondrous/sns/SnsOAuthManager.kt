/*
 * Base OAuth manager whose getToken throws until a subclass overrides it.
 */
package io.wondrous.sns

open class SnsOAuthManager : OAuthManager {
    override fun getToken(): String = throw UnsupportedOperationException("Not implemented")
}
