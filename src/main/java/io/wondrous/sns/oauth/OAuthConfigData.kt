/*
 * Data-class implementation of OAuthConfig holding the secret and base URL.
 */
package io.wondrous.sns.oauth

data class OAuthConfigData(override val oAuthSecret: String, override val oAuthBaseUrl: String) : OAuthConfig
